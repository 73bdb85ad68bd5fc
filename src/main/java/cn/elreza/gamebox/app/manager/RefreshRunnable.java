/*
 * Delayed step of a pull-to-refresh: through the fragment reached from its RefreshCallback, it
 * rebuilds the adapter's data, ends the list view's refresh state and redraws.
 */
package cn.elreza.gamebox.app.manager;

/** 刷新任务. */
final class RefreshRunnable implements Runnable {

    final RefreshCallback owner;

    RefreshRunnable(RefreshCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.fragment.listView.setSelected(false);
        // This refills taskList from the helper's active tasks before the refresh is completed.
        this.owner.fragment.adapter.notifyDataSetChanged();
        this.owner.fragment.listView.completeRefresh();
        this.owner.fragment.listView.invalidate();
    }
}
