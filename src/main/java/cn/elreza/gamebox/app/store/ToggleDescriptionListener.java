/*
 * Shows ActivityGameDetail's whole description, or folds it back to four lines.
 */
package cn.elreza.gamebox.app.store;

import android.view.View;

final class ToggleDescriptionListener implements View.OnClickListener {
    final ActivityGameDetail activity;

    ToggleDescriptionListener(ActivityGameDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.descExpanded = !activity.descExpanded;
        activity.descriptionView.setMaxLines(activity.descExpanded ? Integer.MAX_VALUE : 4);
    }
}
