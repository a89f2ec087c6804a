/*
 * Shows the photos passed in under the "photos" extra as a three-column grid and lets the user
 * pick one as the album cover. Tapping a cell ends the activity with RESULT_OK and the tapped
 * index under "cover_postion". The caller uses that index on the same list it sent. When extras
 * exist but hold no photos, no adapter is set and the missing-picture view is shown instead.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

public class AlbumCoverActivity extends Activity implements AdapterView.OnItemClickListener{

    private GridviewAdapter adapter;
    private ArrayList<PhotoModel> photos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallSituation.contextList.add(this);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album_cover);
        CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
        initView();
    }

    private void initView(){
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("设置封面");
        main_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView album_gridview = (GridView) findViewById(R.id.album_gridview);
        Bundle bundle = getIntent().getExtras();
        // Without any extras the grid stays empty and the missing-picture view stays hidden.
        if(bundle != null){
            photos = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
            if(photos != null && photos.size() > 0){
                // The adapter is only created once photos is known to be non-null and non-empty,
                // so getCount and getItem never see a null list.
                adapter = new GridviewAdapter();
                album_gridview.setAdapter(adapter);
                album_gridview.setOnItemClickListener(this);
            }else{
                findViewById(R.id.iv_lack_pic).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The grid position equals the index into photos, because the adapter maps each item one
        // to one to the list.
        bundle.putInt("cover_postion",position);
        data.putExtras(bundle);
        setResult(RESULT_OK,data);
        finish();
    }
    private class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public PhotoModel getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, the same value onItemClick returns to the caller.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A view is inflated only when no recycled one is offered. The holder is stored as the
            // tag, so reused cells skip the findViewById lookup.
            if (null == convertView) {
                holder = new Holder();

                convertView = LayoutInflater.from(AlbumCoverActivity.this).inflate(R.layout.album_cover_item, null);

                // Each cell is a third of dm_width wide after subtracting 6 pixels for gaps, and a
                // third of dm_width tall. With dm_width 1080 that gives 358 by 360.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((TopActivity.topActivity.dm_width - 6) / 3, TopActivity.topActivity.dm_width / 3);
                convertView.setLayoutParams(layoutParams);

                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // A failed image load is only logged, and the cell is still returned with whatever
            // image it held before.
            try {
                Glide.with(AlbumCoverActivity.this)
                        .load(photos.get(position).getOriginalPath())
                        .placeholder(R.drawable.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.members_item_face);

            }catch (Exception e){
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Keeps the cell's image view so getView can reach it again from the view tag.
     */
    class Holder {
        private ImageView members_item_face;
    }
}
