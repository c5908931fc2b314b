/*
 * Shows an event's tasks in an expandable list grouped by status, and lets the user add, assign,
 * pick, edit, complete, reopen and delete them. Each user action shows a progress dialog and sends
 * a ServerCom request with one of the RetrofitCallback fields. Those callbacks keep the task and
 * its earlier values as tags, save the task on success and send it on RxBus, and put the earlier
 * values back when the server refuses. The fragment's own bus consumers then change the adapter
 * rows, so the list is updated from the bus rather than straight from the request. The event, the
 * user's role and the status groups come from the host activity, which must implement
 * EventInteractionCallback.
 */
package com.zentazo.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentazo.android.R;
import com.zentazo.android.activities.AssignEventTaskToOrganizerActivity;
import com.zentazo.android.adapter.EventTasksRecyclerAdapter;
import com.zentazo.android.adapter.ExpandableRecyclerAdapter;
import com.zentazo.android.application.Container;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.bo.EventTaskGroup;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.data.User;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.BaseFragmentDialog;
import com.zentazo.android.dialogs.EditTaskDialog;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.interfaces.EventInteractionCallback;
import com.zentazo.android.interfaces.EventUpdateListener;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.popups.AppPopupWindow;
import com.zentazo.android.popups.EventTaskOptionsPopup;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

import retrofit2.Response;

/**
 * As its own TextWatcher it shows the add button only while the new-task field holds text that is
 * not blank.
 */
public class EventTasksFragment extends BaseSupportFragment implements EventUpdateListener, TextWatcher {

    /**
     * Tells the assign activity's result apart from other results in onActivityResult.
     */
    private static final int REQUEST_CODE_ASSIGN_TASK = 231;

    public static EventTasksFragment newInstance() {
        return new EventTasksFragment();
    }

    @BindView(R.id.add_task_layout)
    LinearLayout addTaskLayout;
    @BindView(R.id.add_task_text)
    EditText addTaskText;
    @BindView(R.id.add)
    Button add;
    @BindView(R.id.tasks_list)
    RecyclerView tasksList;

    private EventInteractionCallback mCallback;
    private EventTasksRecyclerAdapter mTasksAdapter;

    /**
     * One handler holds the context and progress dialog for every request here. The create and
     * remove callbacks use it directly as their failure handler, and the edit error handler passes
     * its failures on to it.
     */
    private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler = RetrofitCallbackHandlerDefaultImpl.newInstance();
    private Consumer<EventTask> onEventTaskConsumer;
    private Consumer<EventGuest> onEventGuestConsumer;

    public EventTasksFragment() {
        super();

        // Applies a broadcast task to the list, and ignores tasks of other events. A task already
        // shown is removed if deleted, moved if its status maps to another group, and otherwise
        // only has its row redrawn. For example, a task shown under "pending" that arrives as
        // "in-progress" is moved to the "in-progress" group.
        onEventTaskConsumer = new Consumer<EventTask>() {
            @Override
            public void accept(@NonNull EventTask task) throws Exception {
                if (mCallback.getEventId().equals(task.getEventId())) {
                    EventTaskGroup oldParent = (EventTaskGroup) mTasksAdapter.getParent(task);

                    if (oldParent != null) {
                        if (task.isDeleted()) {
                            mTasksAdapter.removeChild(oldParent, task);
                        } else {
                            // The tasks map is keyed by status string, and old and new groups are
                            // compared by identity.
                            EventTaskGroup newParent = (EventTaskGroup) mCallback.getTasksMap().get(task.getStatus());
                            if (oldParent != newParent) {
                                mTasksAdapter.moveChild(oldParent, newParent, task);
                            } else {
                                mTasksAdapter.notifyItemChanged(mTasksAdapter.indexOf(task));
                            }
                        }
                    } else {
                        // A task not yet in the list is added to the group for its status; if no
                        // group has that status, the task is not shown.
                        EventTaskGroup oldParent1 = (EventTaskGroup) mCallback.getTasksMap().get(task.getStatus());
                        if (oldParent1 != null) {
                            mTasksAdapter.addChild(oldParent1, task);
                        }
                    }
                }
            }
        };

        // Handles a member broadcast for this event whose role is "guest" or that is deleted. It
        // walks every row and reassigns the tasks held by that member, as the inner comment says,
        // then saves each changed task.
        onEventGuestConsumer = new Consumer<EventGuest>() {
            @Override
            public void accept(@NonNull EventGuest eventGuest) throws Exception {
                if (mCallback.getEventId().equals(eventGuest.getEventId())
                        && ("guest".equals(eventGuest.getRole())
                        || eventGuest.isDeleted())) {
                    Long deletedId = eventGuest.getMemberId();

                    User assignee = mCallback.getEvent().getOwner();
                    List<ExpandableRecyclerAdapter.ExpandableItem> data = mTasksAdapter.getData();

                    // The target group for reopened work is looked up once, by the "pending"
                    // status key.
                    EventTaskGroup unassignedGroup = (EventTaskGroup) mCallback.getTasksMap().get("pending");

                    for (int i = 0; i < data.size(); i++) {
                        // The adapter's flat data mixes group rows and task rows, so only
                        // EventTask entries are checked.
                        if (data.get(i) instanceof EventTask) {
                            EventTask task = (EventTask) data.get(i);
                            // Calling equals on the member id means tasks with no assignee (null)
                            // never match.
                            if (deletedId.equals(task.getAssigneeId())) {
                                // Completed tasks go to the event owner, open ones become unassigned
                                if ("done".equals(task.getStatus())) {
                                    task.setAssignee(assignee);
                                    task.setAssigneeId(assignee.getId());
                                    mTasksAdapter.notifyItemChanged(i);
                                } else {
                                    task.setAssignee(null);
                                    task.setAssigneeId(null);
                                    mTasksAdapter.moveChild(mTasksAdapter.getParent(task), unassignedGroup, task);
                                }
                                task.save();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * The host must implement EventInteractionCallback, or attaching throws. Both bus consumers
     * are subscribed here through the base fragment's onSubscribe.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EventInteractionCallback) {
            mCallback = (EventInteractionCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement EventInteractionCallback");
        }

        onSubscribe(RxBus.getInstance().subscribeEventTasks(onEventTaskConsumer));
        onSubscribe(RxBus.getInstance().subscribeEventGuests(onEventGuestConsumer));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    /**
     * The view, adapter, request handler and text listener are set up only while mContentView is
     * null. A recreated view gets the same content view back, so none of them is set up twice.
     * onRefresh runs last because it needs the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            bind(R.layout.fragment_event_tasks, inflater, container);

            mTasksAdapter = new EventTasksRecyclerAdapter(getContext());
            mTasksAdapter.setOnTaskOptionsClickListener(onTaskOptionsClickListener);
            mTasksAdapter.initAdapter(tasksList);
            mTasksAdapter.addItemDividerDefault();

            mRetrofitCallbackHandler.setContext(getActivity());
            mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));

            addTaskText.addTextChangedListener(this);

            onRefresh();
        }
        return mContentView;
    }

    /**
     * Reloads the user's role and the status groups from the host. Only the "host" role gets an
     * enabled add field; for any other role, such as "guest", the whole add layout is hidden.
     */
    @Override
    public void onRefresh() {
        mTasksAdapter.setMyRole(mCallback.getEvent().getMyRole());
        mTasksAdapter.setParents(mCallback.getTasks());

        // Enabled is set first because the visibility on the next line is read back from it.
        addTaskText.setEnabled("host".equals(mCallback.getEvent().getMyRole()));
        addTaskLayout.setVisibility(addTaskText.isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * The add button is visible only while the trimmed text is non-empty, so the task sent here
     * has text. The reply goes to onCreateTaskCallback.
     */
    @OnClick(R.id.add)
    public void onAddClick() {
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        EventTask task = new EventTask();
        task.setEventId(mCallback.getEvent().getId());
        task.setText(addTaskText.getText().toString().trim());

        ServerCom.getInstance().createTask(task, onCreateTaskCallback);
    }

    /**
     * The task to assign is tag 0 of onTaskStatusChangedCallback, stored before the activity
     * started. Null data or a missing extra gives an id of 0, and then nothing is assigned. The
     * chosen organizer is loaded from the local database by id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ASSIGN_TASK:
                if (resultCode == Activity.RESULT_OK) {
                    long organizerId = data == null ? 0 : data.getLongExtra(AssignEventTaskToOrganizerActivity.EXTRA_ORGANIZER_ID, 0);

                    if (organizerId > 0) {
                        assignTask((EventTask) onTaskStatusChangedCallback.getTagAt(0), Injector.getInstance().getDatabase().load(User.class, organizerId));
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Each row's options button carries its adapter position in the R.id.position tag. The popup
     * is given the event and the task at that position.
     */
    private View.OnClickListener onTaskOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.position);

            EventTaskOptionsPopup taskOptionsPopup = new EventTaskOptionsPopup(getActivity());
            taskOptionsPopup.setEvent(mCallback.getEvent());
            taskOptionsPopup.setTask((EventTask) mTasksAdapter.getItem(position));
            taskOptionsPopup.setPopupCallback(onTaskOptionsCallback);
            taskOptionsPopup.show(view);
        }
    };

    /**
     * Dispatches on the menu item's tag string; unknown tags do nothing.
     */
    private AppPopupWindow.PopupCallback onTaskOptionsCallback = new AppPopupWindow.PopupCallback() {
        @Override
        public void onButtonPressed(PopupMenuItem button, AppPopupWindow popup, Object... result) {
            EventTask task = ((EventTaskOptionsPopup) popup).getTask();
            switch (button.getTag()) {
                // The task is stored as tag 0 now because the organizer is chosen in another
                // activity and only comes back later in onActivityResult.
                case "ASSIGN_TASK":
                    onTaskStatusChangedCallback.clearTags();
                    onTaskStatusChangedCallback.addTag(task);

                    Intent intent = new Intent(getContext(), AssignEventTaskToOrganizerActivity.class);
                    intent.putExtra("EVENT_ID", mCallback.getEvent().getId());
                    startActivityForResult(intent, REQUEST_CODE_ASSIGN_TASK);
                    break;
                case "PICK_TASK":
                    // Picking a task assigns it to the current user.
                    assignTask(task, Container.USER);
                    break;
                case "EDIT":
                    EditTaskDialog editTaskDialog = new EditTaskDialog();
                    editTaskDialog.setTask(task);
                    // The task travels as dialog tag 0 so onEditTaskDialogCallback can find it.
                    editTaskDialog.addTag(task);
                    editTaskDialog.setDialogCallback(onEditTaskDialogCallback);
                    editTaskDialog.showDialog(getFragmentManager());
                    break;
                case "COMPLETE":
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    // Tag 1 keeps the old status so a refusal or failure can restore it. The
                    // status is changed before the request. For example, "in-progress" becomes
                    // "done" and goes back to "in-progress" if the server refuses.
                    onTaskStatusChangedCallback.clearTags();
                    onTaskStatusChangedCallback.addTag(task);
                    onTaskStatusChangedCallback.addTag(task.getStatus());

                    task.setStatus("done");
                    ServerCom.getInstance().completeTask(task, onTaskStatusChangedCallback);
                    break;
                case "IN_COMPLETE":
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    onTaskStatusChangedCallback.clearTags();
                    onTaskStatusChangedCallback.addTag(task);
                    onTaskStatusChangedCallback.addTag(task.getStatus());

                    // Reopening uses the same completeTask request, with the status "in-progress".
                    task.setStatus("in-progress");
                    ServerCom.getInstance().completeTask(task, onTaskStatusChangedCallback);
                    break;
                case "DELETE":
                    AlertFragmentDialog removeTaskDialog = new AlertFragmentDialog();
                    removeTaskDialog.setTitle(getString(R.string.remove_task_title));
                    removeTaskDialog.setMessage(getString(R.string.remove_task_format, task.getText()));
                    removeTaskDialog.setPositiveButtonText(getString(R.string.yes));
                    removeTaskDialog.setNegativeButtonText(getString(R.string.no));
                    // The task is dialog tag 0, read back by onRemoveTaskDialogCallback after
                    // confirmation.
                    removeTaskDialog.addTag(task);
                    removeTaskDialog.setDialogCallback(onRemoveTaskDialogCallback);
                    removeTaskDialog.showDialog(getFragmentManager());
                    break;
                default:
                    break;
            }
        }
    };

    private BaseFragmentDialog.DialogCallback onEditTaskDialogCallback = new BaseFragmentDialog.DialogCallback() {
        @Override
        public void onButtonPressed(int button, BaseFragmentDialog dialog, Object... result) {
            // Only the positive button acts; closing or cancelling the dialog leaves the task
            // untouched.
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    EventTask task = (EventTask) dialog.getTagAt(0);

                    onEditTaskCallback.clearTags();
                    onEditTaskCallback.addTag(task);
                    // The old text, tag 1, is put back if the edit is refused or fails.
                    onEditTaskCallback.addTag(task.getText());

                    // The new text from the dialog, result[0], is set before the request so the
                    // server receives it.
                    task.setText((String) result[0]);
                    ServerCom.getInstance().updateTask(task, onEditTaskCallback);
                    break;
            }
        }
    };

    private BaseFragmentDialog.DialogCallback onRemoveTaskDialogCallback = new BaseFragmentDialog.DialogCallback() {
        @Override
        public void onButtonPressed(int button, BaseFragmentDialog dialog, Object... result) {
            // Only a confirmed removal sends the request; the task goes on as tag 0 of
            // onRemoveTaskCallback.
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    EventTask task = (EventTask) dialog.getTagAt(0);

                    onRemoveTaskCallback.clearTags();
                    onRemoveTaskCallback.addTag(task);

                    ServerCom.getInstance().deleteTask(task, onRemoveTaskCallback);
                    break;
            }
        }
    };

    /**
     * Error path for edits: failed requests put back the old text, then go to the default handler.
     */
    private RetrofitCallbackHandler<RetrofitJSONResponse> onEditTaskError = new RetrofitCallbackHandler<RetrofitJSONResponse>() {
        @Override
        public void onParseError(@Nullable Exception e) {
            mRetrofitCallbackHandler.onParseError(e);
        }

        @Override
        public void onRequestFail(@Nullable RetrofitJSONResponse errorBody, int statusCode, String message) {
            ((EventTask) onEditTaskCallback.getTagAt(0)).setText((String) onEditTaskCallback.getTagAt(1));
            mRetrofitCallbackHandler.onRequestFail(errorBody, statusCode, message);
        }
    };

    /**
     * On success, saves the edited task and broadcasts it so onEventTaskConsumer redraws its row;
     * a refusal puts back the old text. The progress dialog is hidden either way.
     */
    private RetrofitCallback<RetrofitJSONResponse> onEditTaskCallback = new RetrofitCallback<RetrofitJSONResponse>(onEditTaskError) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse retrofitJSONResponse = response.body();
            // A false status means the server answered but refused the edit.
            if (retrofitJSONResponse.status()) {
                EventTask task = (EventTask) getTagAt(0);
                task.save();

                // Tags are cleared after success, so the task is no longer held by this callback.
                clearTags();

                RxBus.getInstance().send(task);
            } else {
                ((EventTask) getTagAt(0)).setText((String) getTagAt(1));
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    /**
     * Failure path for assign, complete and reopen requests. It puts the task back to its earlier
     * status, tag 1, and hides the progress dialog.
     */
    private RetrofitCallbackHandler<RetrofitJSONResponse> onTaskStatusChangedError = new RetrofitCallbackHandler<RetrofitJSONResponse>() {
        @Override
        public void onParseError(@Nullable Exception e) {
            mRetrofitCallbackHandler.onParseError(e);
        }

        @Override
        public void onRequestFail(@Nullable RetrofitJSONResponse errorBody, int statusCode, String message) {
            // Restore the status the task had before the request
            EventTask task = (EventTask) onTaskStatusChangedCallback.getTagAt(0);
            task.setStatus((String) onTaskStatusChangedCallback.getTagAt(1));
            // Going back to "pending" also clears the assignee that assignTask set along with the
            // new status.
            if ("pending".equals(task.getStatus())) {
                task.setAssignee(null);
                task.setAssigneeId(null);
            }

            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    /**
     * Shared by assign, complete and reopen: tag 0 is the task and tag 1 its earlier status. On
     * success the saved task is broadcast, and onEventTaskConsumer moves it to its new status
     * group. A refusal undoes the change in the same way as the error handler.
     */
    private RetrofitCallback<RetrofitJSONResponse> onTaskStatusChangedCallback = new RetrofitCallback<RetrofitJSONResponse>(onTaskStatusChangedError) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse retrofitJSONResponse = response.body();
            if (retrofitJSONResponse.status()) {
                EventTask task = (EventTask) getTagAt(0);
                task.save();

                RxBus.getInstance().send(task);
            } else {
                EventTask task = (EventTask) getTagAt(0);
                task.setStatus((String) getTagAt(1));
                if ("pending".equals(task.getStatus())) {
                    task.setAssignee(null);
                    task.setAssigneeId(null);
                }
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    /**
     * The saved task is the one parsed from the response's "data", not the one sent. Its event id
     * is set from the event so onEventTaskConsumer accepts it and adds it to its status group. The
     * field is cleared only on success, and that text change hides the add button again.
     */
    private RetrofitCallback<RetrofitJSONResponse> onCreateTaskCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse retrofitJSONResponse = response.body();
            if (retrofitJSONResponse.status()) {
                EventTask task = retrofitJSONResponse.get("data", EventTask.class);
                if (task != null) {
                    task.setEventId(mCallback.getEvent().getId());
                    task.save();

                    RxBus.getInstance().send(task);
                }

                addTaskText.setText("");
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    /**
     * On success the task is deleted locally and then broadcast so onEventTaskConsumer can drop
     * its row. A refused removal leaves the task and the list as they were.
     */
    private RetrofitCallback<RetrofitJSONResponse> onRemoveTaskCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse retrofitJSONResponse = response.body();
            if (retrofitJSONResponse.status()) {
                EventTask task = (EventTask) getTagAt(0);
                task.delete();

                RxBus.getInstance().send(task);
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };

    /**
     * Stores the task and its current status as tags, then sets status "in-progress" and the
     * assignee before the request. For example, a pending task picked by the current user becomes
     * "in-progress" with that user. If the server refuses, it returns to "pending" with no
     * assignee.
     */
    private void assignTask(EventTask task, User assignee) {
        ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(), getString(R.string.progress_dialog_please_wait));
        ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

        onTaskStatusChangedCallback.clearTags();
        onTaskStatusChangedCallback.addTag(task);
        onTaskStatusChangedCallback.addTag(task.getStatus());

        task.setStatus("in-progress");
        task.setAssignee(assignee);
        task.setAssigneeId(assignee.getId());

        ServerCom.getInstance().assignTask(task, onTaskStatusChangedCallback);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the field itself rather than the changed range, so only the whole trimmed text
        // counts; text of only spaces keeps the button hidden.
        String text = addTaskText.getText().toString().trim();

        add.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
