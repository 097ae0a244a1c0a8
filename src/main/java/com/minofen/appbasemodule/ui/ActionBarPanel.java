/*
 * Builds the item lists for the left and right action bar panels. A BasePanelAdapter inflates one
 * view per added item up front, keeps them in itemViewList and returns those same views from
 * getView, which also tags each item's base layout with its position. Clicks on that base layout
 * arrive through an Rx click stream, are wrapped in MethodInfo enter and end calls, and go to the
 * single registered listener with the side, adapter, view and position.
 */
package com.minofen.appbasemodule.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.minofen.appbasemodule.R;
import com.minofen.appbasemodule.utils.RxViewUtils;
import com.minofen.appbasemodule.utils.ZALog;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class ActionBarPanel {
    public enum PanelType {
        LEFT,
        RIGHT
    }

    public static class BasePanelAdapter extends BaseAdapter
                        implements View.OnClickListener {
        public  interface onItemClickListener {
            void onItemClick(PanelType type,
                             BasePanelAdapter a, View v, int position);
        }

        Context mContext;
        LayoutInflater infalter;
        List<ViewGroup> itemViewList;
        PanelType type;
        /**
         * Arbitrary caller data; the adapter only stores and returns it.
         */
        Object tag;
        onItemClickListener clickListener;

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        public BasePanelAdapter(Context c, PanelType type) {
            mContext = c;
            this.type = type;
            itemViewList = new ArrayList<>();
            infalter = LayoutInflater.from(mContext);
        }

        /**
         * add a panel item ,you can set,icon,(icon is Drawable,bitmap,resource id)
         * you can set text or you can set both.
         * @param icon  icon is Drawable or bitmap or resource id， or null
         * @param text  you want to show in panel. or null.
         */
        public void addPanelItem(Object icon, String text, int textColor) {
            addPanelItemImpl(icon, text, textColor);
        }

        public void addPanelItem(Object icon,String text) {
            addPanelItem(icon, text, Color.BLACK);
        }

        /**
         * The item is inflated with no parent, so its base layout's params come from the item's
         * own XML and are edited in place before the view is attached.
         */
        private void addPanelItemImpl(Object icon,String text, int textColor) {
            // An item with neither icon nor text is dropped, so getCount does not change.
            if (icon == null && text == null) {
                return;
            }
            ViewGroup viewItem = (ViewGroup) infalter.inflate(R.layout.actionbar_panel_item_layout, null);
            RelativeLayout actionbarpannel = (RelativeLayout) viewItem.findViewById(R.id.pannel_base);

            boolean setText = false;
            // getCount is read before the new view is added, so only the first item of a LEFT
            // panel gets the larger margin from the parent edge; for example, in a two-item left
            // panel the first gets actionbar_left_panel_margin_parent_left and the second
            // actionbar_panel_normal_margin.
            if (getCount() == 0 && type == PanelType.LEFT) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionbarpannel.getLayoutParams();

                lp.leftMargin = (int) (mContext.getResources().getDimension(R.dimen.actionbar_left_panel_margin_parent_left));
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionbarpannel.getLayoutParams();
                lp.leftMargin = (int) (mContext.getResources().getDimension(R.dimen.actionbar_panel_normal_margin));
            }
            if (icon != null) {
                ImageView iv = (ImageView) viewItem.findViewById(R.id.pannel_icon);
                // An icon of any other type sets no image, but the image view is still made
                // visible.
                if (icon instanceof Drawable) {
                    iv.setImageDrawable((Drawable) icon);
                } else if (icon instanceof  Bitmap) {
                    iv.setImageBitmap((Bitmap) icon);
                } else if (icon instanceof Integer) {
                    iv.setImageResource((Integer) icon);
                }
                iv.setVisibility(View.VISIBLE);
            }
            if (text != null) {
                setText = true;
                TextView textv = (TextView) viewItem.findViewById(R.id.pannel_text);
                textv.setText(text);
                textv.setVisibility(View.VISIBLE);
                textv.setTextColor(textColor);
            }
            // Items with text size their base layout to wrap the content; icon-only items keep the
            // width from the layout file.
            if (setText) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionbarpannel.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            // Each click on the base layout is routed to onClick with the clicked view.
            RxViewUtils.rxClick(actionbarpannel).subscribe(new Action1<View>() {
                    @Override public void call(View s) {
                        onClick(s);
                    }
                });

            itemViewList.add(viewItem);
        }
        public void showItem(int index, boolean show){
            // An index at or beyond the item count is ignored; hidden items use GONE so they take
            // no space.
            if (index >= getCount()){
                return ;
            }
            ((View)getItem(index)).setVisibility(show ? View.VISIBLE:View.GONE);
        }

        public void setItemClickListener(onItemClickListener listener) {
            clickListener  = listener;
        }
        public onItemClickListener getItemClickListener() {
            return clickListener;
        }

        @Override
        public int getCount() {
            return itemViewList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, because every row is a view built once in
            // addPanelItemImpl.
            View viewItem = itemViewList.get(position);

            if (type == PanelType.RIGHT) {
                // The position stored here is what onClick reads back as the item index.
                viewItem.findViewById(R.id.pannel_base).setTag(position);
            } else {
                viewItem.findViewById(R.id.pannel_base).setTag(position);
            }

            return viewItem;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, ActionBarPanel.class);
            ZALog.d("pannel onclick = " + v);
            // The do-while(false) lets the missing-listener case break out and still reach
            // onClickEventEnd.
            do {
                if (clickListener == null) {
                    break;
                }
                Integer postion = (Integer)v.getTag();
                clickListener.onItemClick(type,this, v, postion );

            } while(false);
            MethodInfo.onClickEventEnd();
        }
    }}
