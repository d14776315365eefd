/*
 * Fills demo_list_item rows of a refresh list with a News item's title, time, content and author.
 * Each row gets a click toast through the owning fragment. Dividers depend on position: the first
 * row has none on top, and only the last row shows the bottom line.
 */
package com.weltazo.app.news.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.demo.News;

public class NewsListAdapter extends RefreshListAdapter<News> {
    private BaseFragment fragment;
    public NewsListAdapter(BaseFragment fragment) {
        // Takes its context from the fragment's activity, so the fragment must already be attached
        // when the adapter is built.
        super(fragment.getActivity(), R.layout.demo_list_item);
        this.fragment=fragment;

    }
    @Override
    protected void bindView(ViewHolderHelper holder, int position, News bean) {
        holder.setText(R.id.title,bean.getTitle());
        holder.setText(R.id.time,bean.getTime());
        holder.setText(R.id.content,bean.getContent());
        holder.setText(R.id.author,bean.getAuthor());

        // A new listener is set on every bind because row views are reused for other positions.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showToast("\u89e6\u53d1onlick");
            }
        });

        //控制首行分割线
        if(position==0){
            holder.setVisibility(R.id.shortLine,View.GONE);
            holder.setVisibility(R.id.longLine,View.GONE);
        }else{
            holder.setVisibility(R.id.shortLine,View.VISIBLE);
            holder.setVisibility(R.id.longLine,View.GONE);
        }
        //控制最后一行底部分割线
        if(position==getCount()-1){
            holder.setVisibility(R.id.bottomLine,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.bottomLine,View.GONE);
        }


    }
}
