package task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;

/**
 * androidx TaskStackBuilder as NavDeepLinkBuilder fills it: the source context and the intent
 * list as fields; addParentStack takes the parent chain from the real TaskStackBuilder.
 */
public final class TaskStack {

    public final Context sourceContext;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public TaskStack(Context context) {
        this.sourceContext = context;
    }

    /** Inserts the manifest parents of the component, root first, before the current end. */
    public TaskStack addParentStack(ComponentName component) {
        TaskStackBuilder parents = TaskStackBuilder.create(sourceContext);
        parents.addParentStack(component);
        int insertAt = intents.size();
        for (int i = 0; i < parents.getIntentCount(); i++) {
            intents.add(insertAt + i, parents.editIntentAt(i));
        }
        return this;
    }

}
