/*
 * Reacts to changes of users, roles or filter inputs for UserListViewModel, with which picking the
 * branch. Branches 0 and 1 store the new users or roles list and, once both lists are non-null,
 * start an ActionTask on the background executor with roles first, then users; every other value
 * reruns applyFilter.
 */
package app.users;

import java.util.List;
import java.util.concurrent.ExecutorService;

import app.dispatch.ActionTask;

public final class FilterObserver implements androidx.lifecycle.g0_2 {
    public final int which;
    public final UserListViewModel viewModel;

    public FilterObserver(UserListViewModel userListViewModel,int i){
        this.which=i;
        this.viewModel=userListViewModel;
    }

    @Override
    public final void b(Object obj) {
        switch (which) {
            case 0:
                List list = (List) obj;
                UserListViewModel userListViewModel = viewModel;
                userListViewModel.users = list;
                List list2 = userListViewModel.roles;
                // Either list may arrive first: the second arrival starts the task, and any later
                // change of either list starts it again with the latest pair.
                if (list != null && list2 != null) {
                    ((ExecutorService) userListViewModel.container.executors.background).execute(new ActionTask(userListViewModel,list2,list,18,false));
                }
                break;
            case 1:
                List list3 = (List) obj;
                UserListViewModel userListViewModel2 = viewModel;
                userListViewModel2.roles = list3;
                List list4 = userListViewModel2.users;
                if (list4 != null && list3 != null) {
                    ((ExecutorService) userListViewModel2.container.executors.background).execute(new ActionTask(userListViewModel2,list3,list4,18,false));
                }
                break;
            case 2:
                viewModel.applyFilter();
                break;
            default:
                viewModel.applyFilter();
                break;
        }
    }
}
