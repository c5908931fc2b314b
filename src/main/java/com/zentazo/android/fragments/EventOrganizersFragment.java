/*
 * Shows an event's organizers as groups, each with its assigned tasks, in a RecyclerView, and
 * keeps that list in step with guest and task changes posted on RxBus. The host activity, reached
 * through EventInteractionCallback, owns the shared organizer list and a map from member id to
 * group. This fragment edits both of them along with the adapter, so a later refresh shows the
 * same state. Tapping a task's options opens a popup, which leads to a dialog or a server request.
 * Each request carries its task, and for status changes the new status, as tags. On a successful
 * response the task is saved locally and posted back on the bus, where the task consumer updates
 * its row.
 */
package com.zentazo.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zentazo.android.R;
import com.zentazo.android.adapter.EventOrganizersRecyclerAdapter;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.bo.EventOrganizerGroup;
import com.zentazo.android.bo.PopupMenuItem;
import com.zentazo.android.data.EventGuest;
import com.zentazo.android.data.EventTask;
import com.zentazo.android.dialogs.AlertFragmentDialog;
import com.zentazo.android.dialogs.BaseFragmentDialog;
import com.zentazo.android.dialogs.EditTaskDialog;
import com.zentazo.android.helpers.ProgressDialogHelper;
import com.zentazo.android.interfaces.EventInteractionCallback;
import com.zentazo.android.interfaces.EventUpdateListener;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.popups.AppPopupWindow;
import com.zentazo.android.popups.EventTaskOptionsPopup;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import retrofit2.Response;

public class EventOrganizersFragment extends BaseSupportFragment implements EventUpdateListener {


    @BindView(R.id.organizers_list)
    RecyclerView organizersList;

    /**
     * Set in onAttach and cleared in onDetach. The bus consumers, popups and dialog callbacks read
     * the event, the organizer list and the organizer map through it.
     */
    private EventInteractionCallback mCallback;
    /**
     * Created once in onCreateView. onRefresh and every consumer and callback below use it, so it
     * must exist before they run.
     */
    private EventOrganizersRecyclerAdapter mOrganizersAdapter;
    /**
     * Each of the three RetrofitCallback fields is passed this handler in its initializer. Field
     * initializers run in textual order, and this one is declared before them, so it is already
     * assigned when they are built. It also holds the progress dialog that the callbacks show and
     * hide.
     */
    private RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler = RetrofitCallbackHandlerDefaultImpl.newInstance();


    public static EventOrganizersFragment newInstance() {
        return new EventOrganizersFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement EventInteractionCallback; any other context fails at once with a
        // RuntimeException that names it.
        if (context instanceof EventInteractionCallback) {
            mCallback = (EventInteractionCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement EventInteractionCallback");
        }

        // Subscriptions start here, before any view exists. Both consumers are field initializers,
        // so they are already built when onAttach runs.
        onSubscribe(RxBus.getInstance().subscribeEventGuests(onEventGuestConsumer));
        onSubscribe(RxBus.getInstance().subscribeEventTasks(onEventTaskConsumer));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while mContentView is null. When the fragment's view is requested again,
        // the earlier view, adapter and handler setup are reused rather than rebuilt.
        if (mContentView == null) {
            bind(R.layout.fragment_event_organizers, inflater, container);

            mOrganizersAdapter = new EventOrganizersRecyclerAdapter(getContext());
            mOrganizersAdapter.setOnTaskOptionsClickListener(onTaskOptionsClickListener);
            mOrganizersAdapter.initAdapter(organizersList);
            mOrganizersAdapter.addItemDividerDefault();

            // The handler gets the activity and a progress dialog here. Every status, edit and
            // delete request shows that dialog before sending and hides it on success.
            mRetrofitCallbackHandler.setContext(getActivity());
            mRetrofitCallbackHandler.setProgressDialog(ProgressDialogHelper.newInstance(getActivity()));

            // Must come after the adapter is created above, because onRefresh dereferences it.
            onRefresh();
        }
        return mContentView;
    }


    /**
     * Applies a task posted on the bus, but only for this event and only when the task has an
     * assignee. A deleted task is removed from its group, a task already shown is redrawn at its
     * index, and any other task is added under the assignee. For example, a new task for member 7
     * whose group G is in the map has an index below zero, so it is added as a child of G.
     */
    private Consumer<EventTask> onEventTaskConsumer = new Consumer<EventTask>() {
        @Override
        public void accept(@NonNull EventTask task) throws Exception {
            if (mCallback.getEventId().equals(task.getEventId()) && task.getAssigneeId() != null) {
                // The assignee's group comes from the host's map, keyed by member id; if that id
                // has no group the task is ignored.
                EventOrganizerGroup assignee = mCallback.getOrganizersMap().get(task.getAssigneeId());
                if (assignee != null) {
                    if (task.isDeleted())
                        mOrganizersAdapter.removeChild(assignee, task);
                    else if (mOrganizersAdapter.indexOf(task) >= 0)
                        mOrganizersAdapter.notifyItemChanged(mOrganizersAdapter.indexOf(task));
                    else
                        mOrganizersAdapter.addChild(assignee, task);
                }
            }
        }
    };


    /**
     * Applies a guest change posted on the bus for this event. A deleted guest, or a guest who has
     * a group but whose role is no longer "organizor", loses that group. A guest with role
     * "organizor" either has an existing row redrawn or gets a new, empty group. A deleted guest
     * without a group, or a guest with another role and no group, changes nothing.
     */
    private Consumer<EventGuest> onEventGuestConsumer = new Consumer<EventGuest>() {
        @Override
        public void accept(@NonNull EventGuest guest) throws Exception {
            if (mCallback.getEventId().equals(guest.getEventId())) {
                EventOrganizerGroup organizer = mCallback.getOrganizersMap().get(guest.getMemberId());

                if (guest.isDeleted() || (organizer != null && !"organizor".equals(guest.getRole()))) {
                    // Guest left or is no longer an organizer: move the done tasks to the host and drop the group
                    if (organizer != null) {
                        // The host's group is looked up by the event owner's member id and
                        // receives each done task.
                        EventOrganizerGroup host = mCallback.getOrganizersMap().get(mCallback.getEvent().getOwnerId());
                        // Iterates over a copy of the group's task list, so the loop does not
                        // depend on whether moveChild changes that list while tasks are moved out.
                        for (EventTask task : new ArrayList<>(organizer.getTasks())) {
                            // Only tasks whose status is "done" move. Given tasks done,
                            // in-progress and done, the two done tasks go to the host and the
                            // in-progress one is not moved.
                            if ("done".equals(task.getStatus()))
                                mOrganizersAdapter.moveChild(organizer, host, task);
                        }

                        // The group is removed from the adapter, the map, keyed by member id, and
                        // the list that a refresh shows.
                        mOrganizersAdapter.removeParent(organizer);
                        mCallback.getOrganizersMap().remove(organizer.getOrganizer().getMemberId());
                        mCallback.getOrganizers().remove(organizer);
                    }
                } else {
                    if (guest.getRole().equals("organizor")) {
                        // An existing organizer whose role is still "organizor" only has its group
                        // row redrawn at its adapter index.
                        if (organizer != null)
                            mOrganizersAdapter.notifyItemChanged(mOrganizersAdapter.indexOf(organizer));
                        else {
                            // A new group starts with an empty task list; the task consumer later
                            // adds tasks assigned to this member under it.
                            EventOrganizerGroup organizerGroup = new EventOrganizerGroup();
                            organizerGroup.setOrganizer(guest);
                            organizerGroup.setTasks(new ArrayList<EventTask>());

                            // The group is added to the adapter, the host's list and the host's
                            // map together, so the task consumer can find it by member id and
                            // onRefresh shows it.
                            mOrganizersAdapter.addParent(organizerGroup);
                            mCallback.getOrganizers().add(organizerGroup);
                            mCallback.getOrganizersMap().put(organizerGroup.getOrganizer().getMemberId(), organizerGroup);
                        }
                    }
                }
            }
        }
    };


    private View.OnClickListener onTaskOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's adapter position is stored in the view's tag under R.id.position. That tag
            // must hold an Integer, and the item at that position must be an EventTask for the
            // cast below.
            int position = (int) v.getTag(R.id.position);

            EventTaskOptionsPopup taskOptionsPopup = new EventTaskOptionsPopup(getActivity());
            taskOptionsPopup.setEvent(mCallback.getEvent());
            taskOptionsPopup.setTask((EventTask) mOrganizersAdapter.getItem(position));
            taskOptionsPopup.setPopupCallback(onTaskOptionsCallback);
            taskOptionsPopup.show(v);
        }
    };


    /**
     * Dispatches on the tag of the chosen popup item. EDIT and DELETE open a dialog that carries
     * the task as its first tag. COMPLETE and IN_COMPLETE show the progress dialog and send the
     * new status at once. A tag matching none of the four does nothing.
     */
    private AppPopupWindow.PopupCallback onTaskOptionsCallback = new AppPopupWindow.PopupCallback() {
        @Override
        public void onButtonPressed(PopupMenuItem item, AppPopupWindow popupWindow, Object... result) {
            // The task comes from the popup itself, set when the options click opened it.
            EventTask task = ((EventTaskOptionsPopup) popupWindow).getTask();

            switch (item.getTag()) {
                case "EDIT":
                    EditTaskDialog dialog = new EditTaskDialog();
                    dialog.setTask(task);
                    dialog.addTag(task);
                    dialog.setDialogCallback(onEditTaskDialogCallback);
                    dialog.showDialog(getFragmentManager());
                    break;

                case "COMPLETE":
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                            getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    // Tags are cleared first because the shared callback reads the task at index 0
                    // and the status at index 1; leftover tags from an earlier request would shift
                    // those positions.
                    onTaskStatusChangedCallback.clearTags();
                    onTaskStatusChangedCallback.addTag(task);
                    onTaskStatusChangedCallback.addTag("done");

                    sendStatus(task, "done");
                    break;

                case "IN_COMPLETE":
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                            getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    onTaskStatusChangedCallback.clearTags();
                    onTaskStatusChangedCallback.addTag(task);
                    onTaskStatusChangedCallback.addTag("in-progress");

                    sendStatus(task, "in-progress");
                    break;

                // Deletion is confirmed first. The task travels as the dialog's only tag, and the
                // message shows the task's text.
                case "DELETE":
                    AlertFragmentDialog dialog2 = new AlertFragmentDialog();
                    dialog2.setTitle(getString(R.string.remove_task_title));
                    dialog2.setMessage(getString(R.string.remove_task_format, task.getText()));
                    dialog2.setPositiveButtonText(getString(R.string.yes));
                    dialog2.setNegativeButtonText(getString(R.string.no));
                    dialog2.addTag(task);
                    dialog2.setDialogCallback(onRemoveTaskDialogCallback);
                    dialog2.showDialog(getFragmentManager());
                    break;
            }
        }
    };


    /**
     * Only the positive button acts. It reads the task back from the dialog's first tag and the
     * new text from result[0].
     */
    private BaseFragmentDialog.DialogCallback onEditTaskDialogCallback = new BaseFragmentDialog.DialogCallback() {
        @Override
        public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                            getString(R.string.progress_dialog_please_wait));
                    ProgressDialogHelper.show(mRetrofitCallbackHandler.getProgressDialog());

                    EventTask task = (EventTask) dialog.getTagAt(0);
                    onEditTaskCallback.clearTags();
                    onEditTaskCallback.addTag(task);

                    // The text is set on the in-memory task before the request so that the update
                    // sends it. The task is saved locally only when the server accepts the change.
                    task.setText(((String) result[0]));

                    ServerCom.getInstance().updateTask(task, onEditTaskCallback);
                    break;
            }
        }
    };


    /**
     * Only the positive button acts. It shows the progress dialog and asks the server to delete
     * the task taken from the dialog's first tag.
     */
    private BaseFragmentDialog.DialogCallback onRemoveTaskDialogCallback = new BaseFragmentDialog.DialogCallback() {
        @Override
        public void onButtonPressed(int whichButton, BaseFragmentDialog dialog, Object... result) {
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    ProgressDialogHelper.setMessage(mRetrofitCallbackHandler.getProgressDialog(),
                            getString(R.string.progress_dialog_please_wait));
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
     * If the body's status is true, the edited task is saved and posted on the bus, where the task
     * consumer can redraw its row. The progress dialog is hidden whether or not the status is
     * true.
     */
    private RetrofitCallback<RetrofitJSONResponse> onEditTaskCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse body = response.body();
            if (body.status()) {
                EventTask task = (EventTask) getTagAt(0);
                task.save();
                clearTags();

                RxBus.getInstance().send(task);
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };


    /**
     * Tells the server the task's new status, as the tasks tab does. The request is built at once,
     * so the task keeps its own status until the server accepts the new one.
     */
    private void sendStatus(EventTask task, String status) {
        // For example, with current "in-progress" and status "done", the request is built while
        // the task reads "done", and afterwards the task reads "in-progress" again.
        String current = task.getStatus();
        task.setStatus(status);
        ServerCom.getInstance().completeTask(task, onTaskStatusChangedCallback);
        task.setStatus(current);
    }

    /**
     * Shared by both status changes. On a true status it applies the status held at tag 1 to the
     * task at tag 0, saves the task and posts it on the bus; the progress dialog is hidden either
     * way.
     */
    private RetrofitCallback<RetrofitJSONResponse> onTaskStatusChangedCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse body = response.body();
            if (body.status()) {
                EventTask task = (EventTask) getTagAt(0);
                task.setStatus((String) getTagAt(1));
                task.save();

                RxBus.getInstance().send(task);
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };


    private RetrofitCallback<RetrofitJSONResponse> onRemoveTaskCallback = new RetrofitCallback<RetrofitJSONResponse>(mRetrofitCallbackHandler) {
        @Override
        public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
            RetrofitJSONResponse body = response.body();
            if (body.status()) {
                EventTask task = (EventTask) getTagAt(0);
                // On a true status the task is deleted locally and then still posted on the bus,
                // so subscribers can drop it.
                task.delete();

                RxBus.getInstance().send(task);
            }
            ProgressDialogHelper.hide(mRetrofitCallbackHandler.getProgressDialog());
        }
    };


    /**
     * Hands the adapter the host's organizer list and the user's role for the event. It needs
     * mOrganizersAdapter, so it can only run after onCreateView has built it.
     */
    @Override
    public void onRefresh() {
        mOrganizersAdapter.setMyRole(mCallback.getEvent().getMyRole());
        mOrganizersAdapter.setParents(mCallback.getOrganizers());
    }
}
