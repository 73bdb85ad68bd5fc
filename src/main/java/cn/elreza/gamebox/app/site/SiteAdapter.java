/*
 * Feeds the list of collected sites from the fragment's builtinSites, drawing one row per site
 * plus, outside edit mode, one trailing add row. Rows reuse their views through a SiteViewHolder
 * kept in the view tag. Each site row shows its editSite title and a favicon, which is derived
 * once from realSite, cached in the item and loaded through the fragment's image loader. Edit mode
 * is read from fragment.editing on each draw: it shows delete and edit buttons on rows at or past
 * collectionVersion and runs one animation object, shared through the fragment, on each drawn site
 * row.
 */
package cn.elreza.gamebox.app.site;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.PackageInfo2;

/**
 * 友站收藏夹列表View的适配器
 */
final class SiteAdapter extends BaseAdapter {
    /** 界面引用对象 */
    final SiteCollectionFragment fragment;
    private LayoutInflater inflater;
    
    public SiteAdapter(SiteCollectionFragment f, Context context) {
        this.fragment = f;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新列表
     */
    public final void refreshData() {
        // 初始化数据
        SiteCollectionFragment.initData(fragment);
        // 调用列表的刷新方法
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // The count is read from the fragment's list at each call, so a data reload or a mode
        // change only needs a notify to resize the view.
        int size = fragment.builtinSites.size();
        // 非编辑状态，最后一项作为编辑状态按钮
        if (!fragment.editing) {
            // Outside edit mode one more position exists past the last site and is drawn as the
            // add row in getView. For example, 5 sites give 6 rows normally and 5 while editing.
            size += 1;
        }
        return size;
    }

    @Override
    public final Object getItem(int position) {
        return fragment.builtinSites.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when a site is removed.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        
        SiteViewHolder viewHolder;
        
        // Only a fresh view is inflated and has its child views looked up; recycled views carry
        // their holder in the tag set below.
        if (convertView == null) {
            viewHolder = new SiteViewHolder(this);
            // 引入条目布局文件
            convertView = inflater.inflate(R.layout.site_collection_item, null);

            // 初始化控件
            viewHolder.title = (TextView) convertView.findViewById(R.id.site_collection_item_title); //标题
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.site_collection_item_icon); //图标
            viewHolder.cancelButton = (ImageButton) convertView.findViewById(R.id.site_collection_item_cancel_btn); //删除按钮
            viewHolder.linkButton = (ImageButton) convertView.findViewById(R.id.site_collection_item_link_btn);  //超链接按钮
            
            // Storing the holder in the tag lets the else branch skip every findViewById on reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SiteViewHolder) convertView.getTag();
        }
        
        // 位置超出友站总数时，显示添加按钮
        if (position < fragment.builtinSites.size()) {
            
            PackageInfo2 tempInfo = fragment.builtinSites.get(position);
            if (tempInfo != null) {
                // 设置标题
                viewHolder.title.setText(tempInfo.editSite);
                
                // 设置友站图标
                if (tempInfo.icon == null) {
                    StringBuilder builder = new StringBuilder();
                    String url = tempInfo.realSite;
                    int start = url.indexOf("/", 8);
                    if (start != -1) {
                        builder.append(url.substring(0, start));
                    } else {
                        builder.append(url);
                    }
                    builder.append("/favicon.ico");
                    // Caching the derived address in the item means later draws of this site skip
                    // the derivation.
                    tempInfo.icon = builder.toString();
                }
                
                // One fixed favicon address is replaced by the app's launcher icon instead of
                // being fetched.
                if (tempInfo.icon.equals("http://www.baidu.com/favicon.ico")) {
                    viewHolder.icon.setImageResource(R.drawable.ic_launcher);
                } else {
                    fragment.imageLoader.displayImage(tempInfo.icon, viewHolder.icon, fragment.displayOptions);
                }

                // 禁用/启用编辑状态
                if (fragment.editing) {
                    // 编辑状态下，位置小于collectionVersion的条目不显示取消按钮
                    if (position >= fragment.collectionVersion) {
                        // Listeners are bound again with this position on each draw, because a
                        // recycled row view may still hold listeners from another position.
                        viewHolder.cancelButton.setVisibility(View.VISIBLE);
                        viewHolder.cancelButton.setOnClickListener(SiteCollectionFragment.deleteClickListener(fragment, position));
                        viewHolder.linkButton.setOnClickListener(SiteCollectionFragment.editClickListener(fragment, position));
                    } else {
                        viewHolder.cancelButton.setVisibility(View.GONE);
                    }
                    // The animation is loaded once and kept on the fragment; later rows reset and
                    // restart that same object, so all animated rows share its timing.
                    if (fragment.animation == null) {
                        fragment.animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.site_collection_item_editable_animation);
                    } else {
                        fragment.animation.reset();
                    }
                    convertView.startAnimation(fragment.animation);
                } else {
                    if (fragment.animation != null) {
                        // Leaving edit mode cancels the shared animation, stopping it on all rows
                        // at once.
                        fragment.animation.cancel();
                    }
                    viewHolder.cancelButton.setVisibility(View.GONE);
                }
            }
        } else {
            // 非编辑状态显示“编辑”按钮
            if (viewHolder.cancelButton.getVisibility() == View.VISIBLE) {
                // A recycled site row may still show its delete button, so the add row hides it
                // and clears the title to a single space.
                viewHolder.cancelButton.setVisibility(View.GONE);
            }
            viewHolder.icon.setImageResource(R.drawable.app_collection_add);
            viewHolder.title.setText(" ");
        }
        
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
