/*
 * Builds one setup screen and acts as a Submittable step. onCreateView inflates the layout and
 * looks up each required child view in a fixed order. It wraps them in a ProfileFormBinding, or
 * throws with the resource name of the first view missing. onViewCreated gets a BackendViewModel
 * from the fragment's own ViewModel store and fills a default value on first creation. It then
 * attaches listeners that all receive this fragment and observes three view model values for the
 * view's lifetime. The connected flag decides the step's behaviour: while false, the step is
 * skippable and submit only shows a prompt; once true, submit runs the success callback.
 */
package com.taldavo.android.ui.backend;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import backend.BackendActionListener;
import backend.BackendObserver;
import backend.BackendViewModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.ProfileFormBinding;

import app.parcel.BaseFragment;

import app.ui.handlers.TextChangeHandler;

import data.ModelProvider;

import checks.CheckUtils;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Reflection;

import app.ui.product.ScreenObserver;

import app.setup.Submittable;

import app.users.CheckedChangeListener;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.security.PasswordPolicy;

/** Setup step that connects this device to the backend. */
public class BackendConnectFragment extends BaseFragment implements Submittable {

  /**
   * Assigned in onViewCreated, so it is null before the view has been created.
   */
  public BackendViewModel viewModel;
  /**
   * Non-null only from onCreateView until onDestroyView. onViewCreated and submit dereference it,
   * so they rely on the view being alive.
   */
  public ProfileFormBinding binding;
  /**
   * Defaults to false. isSkippable and submit both read it to decide whether the step is finished.
   */
  public boolean connected;

  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
    View view = inflater.inflate(
        com.taldavo.android.R.layout.fragment_backend_connect, container, false);
    // Every required view is looked up; the id of the first missing one is reported.
    int id = com.taldavo.android.R.id.apiKey;
    // Each successful lookup moves id on to the next view. For example, if apiKey is found but
    // apiKeyLayout is null, id is left at apiKeyLayout's id and control falls through to the throw
    // at the end.
    TextInputEditText apiKey = (TextInputEditText) PasswordPolicy.findChildViewById(view,
        com.taldavo.android.R.id.apiKey);
    if (apiKey != null) {
      id = com.taldavo.android.R.id.apiKeyLayout;
      TextInputLayout apiKeyLayout = (TextInputLayout) PasswordPolicy.findChildViewById(view,
          com.taldavo.android.R.id.apiKeyLayout);
      if (apiKeyLayout != null) {
        id = com.taldavo.android.R.id.connect;
        MaterialButton connect = (MaterialButton) PasswordPolicy.findChildViewById(view,
            com.taldavo.android.R.id.connect);
        if (connect != null) {
          id = com.taldavo.android.R.id.deviceName;
          TextInputEditText deviceName = (TextInputEditText) PasswordPolicy.findChildViewById(view,
              com.taldavo.android.R.id.deviceName);
          if (deviceName != null) {
            id = com.taldavo.android.R.id.deviceNameLayout;
            // This layout is only checked for presence; it is not stored or passed into the
            // binding.
            if ((TextInputLayout) PasswordPolicy.findChildViewById(view,
                com.taldavo.android.R.id.deviceNameLayout) != null) {
              id = com.taldavo.android.R.id.disconnect;
              MaterialButton disconnect = (MaterialButton) PasswordPolicy.findChildViewById(view,
                  com.taldavo.android.R.id.disconnect);
              if (disconnect != null) {
                id = com.taldavo.android.R.id.error;
                TextView error = (TextView) PasswordPolicy.findChildViewById(view,
                    com.taldavo.android.R.id.error);
                if (error != null) {
                  id = com.taldavo.android.R.id.insecureWarning;
                  TextView insecureWarning = (TextView) PasswordPolicy.findChildViewById(view,
                      com.taldavo.android.R.id.insecureWarning);
                  if (insecureWarning != null) {
                    id = com.taldavo.android.R.id.intro;
                    // Also a presence-only check: the intro view must exist but is not kept.
                    if ((TextView) PasswordPolicy.findChildViewById(view,
                        com.taldavo.android.R.id.intro) != null) {
                      id = com.taldavo.android.R.id.otp;
                      TextInputEditText otp = (TextInputEditText) PasswordPolicy.findChildViewById(
                          view, com.taldavo.android.R.id.otp);
                      if (otp != null) {
                        id = com.taldavo.android.R.id.otpLayout;
                        TextInputLayout otpLayout = (TextInputLayout) PasswordPolicy
                            .findChildViewById(view, com.taldavo.android.R.id.otpLayout);
                        if (otpLayout != null) {
                          id = com.taldavo.android.R.id.password;
                          TextInputEditText password = (TextInputEditText) PasswordPolicy
                              .findChildViewById(view, com.taldavo.android.R.id.password);
                          if (password != null) {
                            id = com.taldavo.android.R.id.passwordLayout;
                            TextInputLayout passwordLayout = (TextInputLayout) PasswordPolicy
                                .findChildViewById(view, com.taldavo.android.R.id.passwordLayout);
                            if (passwordLayout != null) {
                              id = com.taldavo.android.R.id.progress;
                              LinearProgressIndicator progress =
                                  (LinearProgressIndicator) PasswordPolicy.findChildViewById(view,
                                      com.taldavo.android.R.id.progress);
                              if (progress != null) {
                                id = com.taldavo.android.R.id.statusCard;
                                MaterialCardView statusCard = (MaterialCardView) PasswordPolicy
                                    .findChildViewById(view, com.taldavo.android.R.id.statusCard);
                                if (statusCard != null) {
                                  id = com.taldavo.android.R.id.statusDetail;
                                  TextView statusDetail = (TextView) PasswordPolicy
                                      .findChildViewById(view,
                                          com.taldavo.android.R.id.statusDetail);
                                  if (statusDetail != null) {
                                    id = com.taldavo.android.R.id.statusTitle;
                                    TextView statusTitle = (TextView) PasswordPolicy
                                        .findChildViewById(view,
                                            com.taldavo.android.R.id.statusTitle);
                                    if (statusTitle != null) {
                                      id = com.taldavo.android.R.id.test;
                                      MaterialButton test = (MaterialButton) PasswordPolicy
                                          .findChildViewById(view, com.taldavo.android.R.id.test);
                                      if (test != null) {
                                        id = com.taldavo.android.R.id.url;
                                        TextInputEditText url = (TextInputEditText) PasswordPolicy
                                            .findChildViewById(view,
                                                com.taldavo.android.R.id.url);
                                        if (url != null) {
                                          id = com.taldavo.android.R.id.urlLayout;
                                          TextInputLayout urlLayout = (TextInputLayout)
                                              PasswordPolicy.findChildViewById(view,
                                                  com.taldavo.android.R.id.urlLayout);
                                          if (urlLayout != null) {
                                            id = com.taldavo.android.R.id.useApiKey;
                                            MaterialSwitch useApiKey = (MaterialSwitch)
                                                PasswordPolicy.findChildViewById(view,
                                                    com.taldavo.android.R.id.useApiKey);
                                            if (useApiKey != null) {
                                              id = com.taldavo.android.R.id.username;
                                              TextInputEditText username = (TextInputEditText)
                                                  PasswordPolicy.findChildViewById(view,
                                                      com.taldavo.android.R.id.username);
                                              if (username != null) {
                                                id = com.taldavo.android.R.id.usernameLayout;
                                                TextInputLayout usernameLayout = (TextInputLayout)
                                                    PasswordPolicy.findChildViewById(view,
                                                        com.taldavo.android.R.id.usernameLayout);
                                                if (usernameLayout != null) {
                                                  // Casts the inflated root, so the layout's root
                                                  // element must be a ScrollView or a
                                                  // ClassCastException is thrown here.
                                                  ScrollView root = (ScrollView) view;
                                                  // Several arguments share a type, such as the text
                                                  // fields, layouts, buttons and text views. Swapping
                                                  // two of them would still compile, so this order
                                                  // alone ties each view to its binding slot.
                                                  binding = new ProfileFormBinding(root, apiKey,
                                                      apiKeyLayout, connect, deviceName,
                                                      disconnect, error, insecureWarning, otp,
                                                      otpLayout, password, passwordLayout,
                                                      progress, statusCard, statusDetail,
                                                      statusTitle, test, url, urlLayout,
                                                      useApiKey, username, usernameLayout);
                                                  return root;
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. The id is turned into its full resource name, in
    // the form package:id/entry, so the message names the missing view.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The fragment can outlive its view, so the binding is dropped to avoid holding destroyed
    // views. Any later access to binding before the next onCreateView will fail.
    binding = null;
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The next steps build a provider from this fragment's store, default factory and creation
    // extras. The model is therefore scoped to this fragment and survives configuration changes.
    ViewModelStore store = getViewModelStore();
    ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
    CreationExtras extras = getDefaultViewModelCreationExtras();
    CheckUtils.checkNotNull(factory, "factory");
    ModelProvider provider = new ModelProvider(store, factory, extras);
    KClass modelClass = Reflection.getOrCreateKotlinClass(BackendViewModel.class);
    String qualifiedName = modelClass.getQualifiedName();
    // getQualifiedName returns null for local and anonymous classes. Without a name there is no
    // key to store the model under.
    if (qualifiedName == null) {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
    // The key uses AndroidX's default key prefix plus the class's qualified name. This matches the
    // format of a default lookup of the same class in this store.
    viewModel =
        (BackendViewModel) provider.get(
            modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

    // Runs only on first creation. After recreation the field keeps whatever state was restored
    // instead of being overwritten.
    if (savedInstanceState == null) {
      // Default the device name to the device model.
      binding.bodyInput.setText(Build.MODEL);
    }

    // Each handler gets this fragment plus an integer that selects its behaviour. The three
    // BackendActionListener instances differ only by that integer, 0, 1 and 2.
    binding.urlInput.addTextChangedListener(new TextChangeHandler(7, this));
    binding.enabledSwitch.setOnCheckedChangeListener(new CheckedChangeListener(2, this));
    binding.saveButton.setOnClickListener(new BackendActionListener(this, 0));
    binding.resetButton.setOnClickListener(new BackendActionListener(this, 1));
    binding.cancelButton.setOnClickListener(new BackendActionListener(this, 2));

    // Observers are bound to the view's lifecycle rather than the fragment's. They detach when the
    // view is destroyed and do not run against the nulled binding. ScreenObserver also receives
    // savedInstanceState, so it can tell first creation from recreation.
    viewModel.settings.observe(
        getViewLifecycleOwner(), new ScreenObserver(this, savedInstanceState, 5));
    viewModel.busy.observe(getViewLifecycleOwner(), new BackendObserver(this, 0));
    viewModel.syncState.observe(getViewLifecycleOwner(), new BackendObserver(this, 1));
  }

  @Override
  public final int getTitleResId() {
    return com.taldavo.android.R.string.setup_next;
  }

  @Override
  public final boolean isSkippable() {
    return !connected;
  }

  @Override
  public final void submit(@NonNull Runnable onSuccess) {
    if (connected) {
      onSuccess.run();
      return;
    }
    String message = getString(com.taldavo.android.R.string.backend_connect_or_skip);
    binding.headerText.setText(message);
    binding.headerText.setVisibility(View.VISIBLE);
  }
}
