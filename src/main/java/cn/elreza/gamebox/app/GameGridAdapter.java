/*
 * Feeds a grid with one cell per download task of the activity, plus one extra cell at the end.
 * getView reuses GridViewHolder tags and looks up each task through ActivityMyGame.getTaskInfo. It
 * fills the icon and name from the task's GameTaskInfo and prefers the display name stored in the
 * activity's gameInfoMap. notifyDataSetChanged always calls the activity's refreshViews as well,
 * so every data change also redraws the activity's own views.
 */
package cn.elreza.gamebox.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.cache.CacheImageView;
import cn.elreza.lib.download.TaskInfo;

// Referenced classes of package cn.elreza.gamebox.app:
//            ActivityMyGame, GridViewHolder, GameInfoHolder

final class GameGridAdapter extends BaseAdapter
{

    private GameGridAdapter(ActivityMyGame activitymygame)
    {
        activity = activitymygame;
    }

    GameGridAdapter(ActivityMyGame activitymygame, byte byte0)
    {
        this(activitymygame);
    }

    /**
     * One more than the task count: with 3 tasks, positions 0 to 2 are tasks and position 3 is the
     * extra cell, which has no TaskInfo.
     */
    public final int getCount()
    {
        return activity.getTaskCount() + 1;
    }

    public final Object getItem(int i)
    {
        return activity.getTaskItem(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        GridViewHolder gridviewholder;
        // A cell is inflated only when no recycled view is offered; the holder is stored as the
        // view's tag so later binds skip the findViewById lookups.
        if(view == null)
        {
            gridviewholder = new GridViewHolder(this, (byte)0);
            view = activity.inflater.inflate(0x7f03001c, null);
            gridviewholder.imageView = (CacheImageView)view.findViewById(0x7f070094);
            gridviewholder.nameView = (TextView)view.findViewById(0x7f070095);
            view.setTag(gridviewholder);
        } else
        {
            gridviewholder = (GridViewHolder)view.getTag();
        }
        // Null for the trailing position; for any other null position nothing is set, so a
        // recycled cell keeps its previous contents.
        TaskInfo taskinfo = ActivityMyGame.getTaskInfo(activity, i);
        if(taskinfo == null)
        {
            // the extra last cell is the "add game" entry
            if(i == activity.getTaskCount())
            {
                gridviewholder.imageView.setImageResource(0x7f0200d8);
                gridviewholder.nameView.setText("\u6DFB\u52A0\u6E38\u620F");
            }
        } else
        {
            GameTaskInfo gametaskinfo = (GameTaskInfo)taskinfo.gameInfo;
            // Priority 1 tasks show a fixed drawable instead of a downloaded image and take their
            // name from the gameInfoMap entry keyed by mGameName, falling back to mGameName
            // itself.
            if(taskinfo.priority == 1)
            {
                gridviewholder.imageView.setImageResource(0x7f02004c);
                if(gametaskinfo != null)
                {
                    GameInfoHolder gameinfoholder = (GameInfoHolder)activity.gameInfoMap.get(gametaskinfo.mGameName);
                    if(gameinfoholder != null)
                    {
                        String s = gameinfoholder.displayName;
                        gridviewholder.nameView.setText(s);
                    } else
                    {
                        gridviewholder.nameView.setText(gametaskinfo.mGameName);
                    }
                } else
                {
                    gridviewholder.nameView.setText("\u672A\u77E5");
                }
            } else
            {
                // Other priorities show mGameName and load the icon from mImageUrl; with no
                // GameTaskInfo a fixed string is shown and no image is requested.
                String s1;
                if(gametaskinfo != null)
                {
                    s1 = gametaskinfo.mImageUrl;
                    gridviewholder.nameView.setText(gametaskinfo.mGameName);
                } else
                {
                    gridviewholder.nameView.setText("\u672A\u77E5");
                    s1 = null;
                }
                if(s1 != null)
                {
                    gridviewholder.imageView.loadImage(s1, 0);
                } else
                {
                    gridviewholder.imageView.setImageResource(0);
                }
            }
        }
        return view;
    }

    /**
     * Super runs first, so the grid is notified before the activity refreshes.
     */
    public final void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        activity.refreshViews();
    }

    final ActivityMyGame activity;
}
