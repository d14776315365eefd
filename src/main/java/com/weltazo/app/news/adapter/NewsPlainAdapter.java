/*
 * Recycler form of the news row binder: the same fields, click toast and divider rules as the
 * refresh-list adapter, with the last row found through getItemCount.
 */
package com.weltazo.app.news.adapter;

import android.view.View;

import com.renbera.ui.list.refreshlayout.adapter.BaseRecyclerAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.demo.News;

public class NewsPlainAdapter extends BaseRecyclerAdapter<News> {
    private BaseFragment fragment;

    public NewsPlainAdapter(BaseFragment fragment) {
        // Needs an attached fragment, because the context comes from the fragment's activity.
        super(fragment.getActivity(), R.layout.demo_list_item);

        this.fragment=fragment;
    }
    @Override
    protected void bindItem(ViewHolderHelper holder, int position, News bean) {
        holder.setText(R.id.title,bean.getTitle());
        holder.setText(R.id.time,bean.getTime());
        holder.setText(R.id.content,bean.getContent());
        holder.setText(R.id.author,bean.getAuthor());

        // Set on every bind, since a recycled view may last have shown another item.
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
        if(position==getItemCount()-1){
            holder.setVisibility(R.id.bottomLine,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.bottomLine,View.GONE);
        }

    }

}
