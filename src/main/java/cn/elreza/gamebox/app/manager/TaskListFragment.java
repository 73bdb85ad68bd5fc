/*
 * Shows download tasks in a pull-to-refresh list with a popup of actions for each task.
 * onCreateView finds the list; onActivityCreated, which must follow, gets the DownloadHelper and
 * wires the item click, adapter and refresh listeners. Tapping a row opens the popup and tags its
 * two actions with that row's TaskInfo, and onClick reads the tag to open the detail screen or
 * confirm a delete. onResume registers TaskChangeListener with DownloadHelper only when the page
 * is visible, and that listener redraws the adapter on download events.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.gamebox.app.store.ActivityGameDetail;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.widget.DialogBuilder;
import cn.elreza.gamebox.widget.RefreshableListView;
import cn.elreza.lib.util.AppUtils;
import cn.elreza.lib.download.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends Fragment
    implements android.view.View.OnClickListener
{

    public TaskListFragment()
    {
        listView = null;
        tasks = new ArrayList();
        // Created once here so the same instance is handed to the list in onActivityCreated.
        itemClickListener = new TaskItemClickListener(this);
    }

    // Builds the popup with the detail and delete actions for a task.
    static void createPopupWindow(TaskListFragment fragment)
    {
        // The popup is inflated again on every call, so each tap that opens it replaces the
        // previous views and popup; the caller sets the tags afterwards.
        View view = ((LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(0x7f03001e, null);
        fragment.titleView = (TextView)view.findViewById(0x7f070099);
        fragment.subtitleView = (TextView)view.findViewById(0x7f07009b);
        fragment.extraView = (TextView)view.findViewById(0x7f07009a);
        // The extra text view starts as GONE, and nothing in this class shows it.
        fragment.extraView.setVisibility(View.GONE);
        // WRAP_CONTENT in both directions, so the popup takes the size of its layout.
        fragment.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.popupWindow.setAnimationStyle(0x7f0c0006);
        // Outside touch, focus and a background drawable together let a tap outside the popup or
        // the back key close it.
        fragment.popupWindow.setOutsideTouchable(true);
        fragment.popupWindow.setFocusable(true);
        fragment.popupWindow.setBackgroundDrawable(fragment.getResources().getDrawable(0x7f02006a));
        // Both actions call back into this fragment's onClick, which tells them apart by view id.
        fragment.subtitleView.setOnClickListener(fragment);
        fragment.titleView.setOnClickListener(fragment);
    }

    /**
     * Returns true only when a showing popup was dismissed, so the activity's back key handling
     * knows the key was used.
     */
    public final boolean dismissPopup()
    {
        boolean flag;
        if(popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        AppUtils.logInfo("onActivityCreated");
        // downloadHelper and taskObserver are first set here, and onResume and onClick depend on
        // this having run.
        downloadHelper = DownloadHelper.getInstance(getActivity().getApplicationContext());
        taskObserver = new TaskChangeListener(this);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new DownloadTaskAdapter(this, getActivity());
        listView.setAdapter(adapter);
        // A pull to refresh schedules RefreshRunnable one second later.
        listView.setonRefreshListener(new RefreshListener(this));
    }

    public void onClick(View view)
    {
        // Every view sent here needs a TaskInfo tag; the popup actions get theirs from
        // TaskItemClickListener.
        TaskInfo taskinfo = (TaskInfo)view.getTag();
        switch(view.getId())
        {
        // Remove and resume act on the task id right away, with no confirmation.
        case 0x7f07002c:
            downloadHelper.removeTask(taskinfo.mTaskId);
            break;

        case 0x7f07002d:
            downloadHelper.resumeTask(taskinfo.mTaskId);
            break;

        // The detail screen receives the game id and name as the "id" and "name" extras.
        case 0x7f070099:
        {
            popupWindow.dismiss();
            GameTaskInfo gametaskinfo1 = (GameTaskInfo)taskinfo.gameInfo;
            Intent intent = new Intent(getActivity(), ActivityGameDetail.class);
            intent.putExtra("id", gametaskinfo1.mGameID);
            intent.putExtra("name", gametaskinfo1.mGameName);
            getActivity().startActivity(intent);
            break;
        }

        // Delete asks for confirmation first: the positive button hands the task to
        // DeleteTaskListener, and the negative button only closes the dialog.
        case 0x7f07009b:
        {
            popupWindow.dismiss();
            GameTaskInfo gametaskinfo = (GameTaskInfo)taskinfo.gameInfo;
            DialogBuilder dialogbuilder = new DialogBuilder(getActivity());
            dialogbuilder.iconResId = 0x7f0200af;
            dialogbuilder.title = "\u5220\u9664\u786E\u8BA4";
            dialogbuilder.message = (new StringBuilder("\u60A8\u786E\u5B9A\u5220\u9664'")).append(gametaskinfo.mGameName).append("'\u6E38\u620F\uff1F").toString();
            // show() returns the dialog it displays, so the outside-tap cancel setting applies to
            // that dialog.
            dialogbuilder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).setPositiveButton(android.R.string.ok, new DeleteTaskListener(this, taskinfo)).show().setCanceledOnTouchOutside(true);
            break;
        }

        default:
            break;
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppUtils.logInfo("onCreate");
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        AppUtils.logInfo("onCreateView");
        super.onCreateView(layoutinflater, viewgroup, bundle);
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        View view = layoutinflater.inflate(0x7f030008, viewgroup, false);
        listView = (RefreshableListView)view.findViewById(0x7f07002e);
        TextView textview = (TextView)view.findViewById(0x7f070031);
        // The string resource is parsed as HTML, and the view is made clickable and focusable so a
        // tap opens the main activity through OpenMainClickListener.
        textview.setText(Html.fromHtml(getResources().getString(cn.elreza.gamebox.R.string.task_list_empty_guide)));
        textview.setClickable(true);
        textview.setFocusable(true);
        textview.setOnClickListener(new OpenMainClickListener(this));
        return view;
    }

    public void onResume()
    {
        super.onResume();
        AppUtils.logInfo("onResume");
        // The download listener is set only when this page is visible; PageChangeListener calls
        // onResume after setting the visible hint when the page changes.
        if(getUserVisibleHint())
            downloadHelper.setListener(taskObserver);
    }

    public void onPause()
    {
        super.onPause();
        // The listener is cleared here and set again by onResume when the page is visible; the
        // page change hides the page before it pauses it.
        downloadHelper.unregisterListener(taskObserver);
    }

    DownloadTaskAdapter adapter;
    DownloadHelper downloadHelper;
    TextView extraView;
    private DownloadListener2 taskObserver;
    private AdapterView.OnItemClickListener itemClickListener;
    RefreshableListView listView;
    PopupWindow popupWindow;
    TextView subtitleView;
    /**
     * TaskItemClickListener reads this list using the row position minus one.
     */
    List tasks;
    TextView titleView;

}
