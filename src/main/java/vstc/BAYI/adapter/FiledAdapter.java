/*
 * Shows each FieldValue's name in a row with an Open button, and a click passes the row's position
 * to the static OpenInterface. Because that interface is static, setOpenInterface affects every
 * instance and must be called before any Open button is clicked.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.FieldValue;
import vstc.BAYI.client.R;

public class FiledAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String did;
    private String name;
    private String pwd;
    String opentip, closetip;
    /**
     * The constructor replaces this empty list with the caller's list, so the rows reflect that
     * list.
     */
    public ArrayList<FieldValue> arrayList = new ArrayList<FieldValue>();

    public FiledAdapter(Context context, ArrayList<FieldValue> arrayList, String name, String did, String pwd) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
        this.did = did;
        this.name = name;
        this.pwd = pwd;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the FieldValue at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public static void setOpenInterface(OpenInterface openInterface) {
        mOpenInterface = openInterface;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.ipc_listitem, null);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.open = (Button) view.findViewById(R.id.open);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FieldValue fv = arrayList.get(position);
        holder.tvName.setText(fv.getname());
        // The position is captured anew on each bind, so a recycled row's button reports the row
        // it currently shows.
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOpenInterface.openCallback(position);
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView tvName;
        Button open;
    }


    public interface OpenInterface {
        void openCallback(int position);
    }

    /**
     * One listener shared by all instances, set only through setOpenInterface and read on every
     * click.
     */
    public static OpenInterface mOpenInterface;
}
