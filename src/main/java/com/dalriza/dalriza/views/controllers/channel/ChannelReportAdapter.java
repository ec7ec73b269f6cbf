/*
 * Shows a single row with the partner finance report: the amount for the last day, the amount for
 * the last week, and the balance. Every bind of the row calls ChannelViewModel.financeReport. When
 * the request is done, its three values are written into the holder's text views. A failed request
 * is passed only to the base FailCallback handling, so the texts keep their previous content.
 */
package com.dalriza.dalriza.views.controllers.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.response.FinanceReportResult;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;

public class ChannelReportAdapter extends AbstractRecyclerAdapter<Object,ChannelReportAdapter.ViewHolderReport> {

    /**
     * This context is stored but not read anywhere in this adapter.
     */
    Context mContext;


    public ChannelReportAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ViewHolderReport onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderReport(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_report, parent, false));
    }



    @Override
    public int getItemCount() {
        // The adapter always reports one row, whatever data the base adapter holds.
        return 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolderReport holder, int position) {

        // The request is sent again on every bind, and the reply writes into the holder captured
        // for that bind.
        ChannelViewModel.financeReport(new CallbackResult().done(new DoneCallback<FinanceReportResult>() {
            @Override
            public void onDone(FinanceReportResult res) {
                holder.moneyYesterday.setText(res.getLastDayAmount());
                holder.moneyLastWeek.setText(res.getLastWeekAmount());
                holder.moneyBalance.setText(res.getPartnerBalance());
            }

        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
            }
        }));

    }

    /**
     * The view holder is created and bound by the RecyclerView overrides above; these base-adapter
     * hooks return null, do nothing, and return 0.
     */
    @Override
    public ViewHolderReport createHolder(View v) {
        return null;
    }

    @Override
    public void onBindViewHolder(Object element, ViewHolderReport holder, int position) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

     /**
      * The three TextView fields are filled by ButterKnife.bind in the constructor.
      */
     class ViewHolderReport extends RecyclerView.ViewHolder {

        @BindView(R.id.tvYesterday)
        TextView moneyYesterday;
        @BindView(R.id.tvLastWeek)
        TextView moneyLastWeek;
        @BindView(R.id.tvBalance)
        TextView moneyBalance;


        ViewHolderReport(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);

        }

    }




}
