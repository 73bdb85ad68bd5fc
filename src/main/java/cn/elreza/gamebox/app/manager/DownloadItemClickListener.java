/*
 * Handles taps on a row of the download task list. It shows a popup anchored below that row, or
 * closes the popup already open. The popup's buttons are stored on the fragment. The tapped
 * TaskInfo is attached to them as a tag, so DownloadListFragment.onClick knows which task to act
 * on.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.lib.de.TaskInfo;

final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    
    final DownloadListFragment fragment;
    
    DownloadItemClickListener(DownloadListFragment downloadListFragment) {
        fragment = downloadListFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview,
                                  View view,
                                  int i,
                                  long l) {
        // A tap opens a new popup only when none is showing; a tap while one is showing just
        // closes it.
        if (fragment.popupWindow == null || !fragment.popupWindow.isShowing()) {
            LayoutInflater layoutinflater = (LayoutInflater) fragment
                .getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = layoutinflater.inflate(R.layout.task_list_popup_window,
                                                null);
            fragment.dismissButton = (TextView) view1
                .findViewById(R.id.popup_dismiss);
            fragment.deleteButton = (TextView) view1
                .findViewById(R.id.popup_delete);
            fragment.infoButton = (TextView) view1
                .findViewById(R.id.popup_info);
            // Only the delete button stays visible; info and dismiss are hidden.
            fragment.infoButton.setVisibility(View.GONE);
            fragment.dismissButton.setVisibility(View.GONE);
            fragment.popupWindow = new PopupWindow(view1,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fragment.popupWindow
                .setAnimationStyle(R.style.EmuGuideAnimationFade);
            fragment.popupWindow.setOutsideTouchable(true);
            // Focusable and outside-touchable with a background drawable, so a touch outside the
            // popup closes it.
            fragment.popupWindow.setFocusable(true);
            fragment.popupWindow.setBackgroundDrawable(fragment.getResources()
                .getDrawable(R.drawable.popup_window_bg));
            fragment.deleteButton
                .setBackgroundResource(R.drawable.vsg_selector_delete_bg);
            // Clicks go to the fragment's onClick, which reads the task from the button's tag.
            fragment.deleteButton.setOnClickListener(fragment);
            // The popup drops 10 px to the right of and 30 px above the row's bottom-left corner.
            fragment.popupWindow.showAsDropDown(view, 10, -30);
        } else {
            fragment.popupWindow.dismiss();
        }
        // List positions run one ahead of taskList: position 1 is taskList index 0. The tags are
        // set even when this tap only closed the popup, so the buttons always hold the last tapped
        // task.
        TaskInfo taskinfo = (TaskInfo) fragment.taskList.get(i - 1);
        if (taskinfo != null) {
            fragment.deleteButton.setTag(taskinfo);
            fragment.dismissButton.setTag(taskinfo);
        }
    }
}
