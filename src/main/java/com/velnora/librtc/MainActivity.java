/*
 * Test screen for the RTC library. The user and key fields are filled from the login data held by
 * the Control singleton. A list shows fixed user ids, and tapping a row starts audio with that id
 * through LibRtc. The get-room button reads the address, user, key and room fields and calls
 * EConnEnterRoom on the shared voeActivity object. The handle it returns is stored in
 * OverallSituation.EBD_HANDLE.
 */
package com.velnora.librtc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.R;

import java.util.ArrayList;

public class MainActivity extends Activity {
    private TextView address,ice,room;
    private EditText key,user;
    private Button getroom,connectvideo;
    private ListView userList;
    /**
     * Static, so the list outlives the activity and is shared by the adapter and the row click
     * listener. A row position indexes it directly.
     */
    public static ArrayList<Long> arrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        address=(TextView)findViewById(R.id.address);
        ice=(TextView)findViewById(R.id.ice);
        room=(TextView)findViewById(R.id.room);
        key=(EditText)findViewById(R.id.key);
        user=(EditText)findViewById(R.id.user);
        getroom=(Button)findViewById(R.id.getroom);
        connectvideo=(Button)findViewById(R.id.connectvideo);

        userList=(ListView)findViewById(R.id.userList);
        // The adapter goes into a static field, so code elsewhere can reach the current one. Each
        // onCreate replaces it.
        adapter=new MyAdapter();
        userList.setAdapter(adapter);

        // The user id is turned into text by concatenating it with an empty string. Surrounding
        // whitespace is trimmed from the session key before it is shown.
        user.setText(Control.getSingleton().lnet.data_LoginRenlelin.userid+"");
        key.setText(Control.getSingleton().lnet.data_LoginRenlelin.sessionkey.trim());

        // These adds run on every onCreate, so each id is added only when the list lacks it.
        if (!arrayList.contains(8038L)) arrayList.add(8038L);
        if (!arrayList.contains(201438L)) arrayList.add(201438L);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Adapter positions are list indices, so the position maps straight to the id in
                // that row. After the first onCreate, row 1 calls StartAudioWith(201438).
                LibRtc.getInstance().StartAudioWith(arrayList.get(position));
            }
        });

        getroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Long.parseLong throws NumberFormatException when the user or room field is empty
                // or not numeric, and that exception is caught here.
                try {
                    // All four fields are read at click time. The result overwrites any earlier
                    // handle.
                    OverallSituation.EBD_HANDLE = OverallSituation.voeActivity.m_ebd.EConnEnterRoom(address.getText().toString(),
                            Long.parseLong(user.getText().toString()), key.getText().toString(), Long.parseLong(room.getText().toString()), 0);
                } catch (NumberFormatException e) {
                    // On bad input no room call is made, and EBD_HANDLE keeps its previous value.
                    return;
                }
            }
        });
    }

    public static MyAdapter adapter;
    /**
     * Rows come straight from the static id list. getItem and getItemId return the position
     * itself, not the id.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A recycled row reuses the Holder stored in its tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(MainActivity.this).inflate(
                        R.layout.school_dialog_item, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.school_dialog_text);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            // Shows the raw id as text: 8038 appears as "8038".
            holder.name.setText("" + arrayList.get(position));
            return convertView;
        }
    }

    class Holder {
        private TextView name;
    }
}
