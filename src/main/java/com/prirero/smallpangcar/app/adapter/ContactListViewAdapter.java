/*
 * Lists saved contacts, each row showing name, phone and address with a default badge and an edit
 * icon. getView reuses views through a tagged ViewHolder, hides the rl2 section when the adapter
 * was built with type 1, and, whenever a contact with contactType 1 is bound, writes that
 * contact's id, name, phone and full address into SharedPreferences. Clicks go to
 * AddContactActivity.newInstance: a row click calls sendContact, while the edit icon, and the
 * address line when it is empty, call skipEdit. Only the three-argument constructor sets the
 * inflater getView depends on.
 */
package com.prirero.smallpangcar.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirero.smallpangcar.app.R;
import com.prirero.smallpangcar.app.activitys.AddContactActivity;
import com.prirero.smallpangcar.app.bean.ContactInformation;
import com.prirero.smallpangcar.app.utils.RepeatClicksUtils;
import com.prirero.smallpangcar.app.utils.SharedPreferencesUtils;

import java.util.List;

/**
 *联系人列表adapter
 */
public class ContactListViewAdapter extends BaseAdapter{
    private Context context;
    private List<ContactInformation> contacts;
    private LayoutInflater listContainer;
    /**
     * Set only by the constructor, so every row of one adapter shares it; the value 1 hides rl2.
     */
    private int type;

    public ContactListViewAdapter() {
    }

    /**
     * This is the constructor that makes the adapter usable, since it is the only place
     * listContainer is set.
     */
    public ContactListViewAdapter(Context context, List<ContactInformation> contacts,int type) {
        this.context = context;
        this.contacts = contacts;
        this.type=type;
        this.listContainer = LayoutInflater.from(context);
    }

    public List<ContactInformation>getContacts(){
        return contacts;
    }

    public void setContacts(List<ContactInformation> contacts){
        this.contacts = contacts;
    }

    public Context getContext(){
        return context;
    }

    public void setContext(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return contacts.size();//返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);//得到与位置对应的Item
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when contacts move in the list.
        return position;//得到Item的id
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //自定义视图
        ViewHolder holder=null;
        //判断convertView是否为空,如果不为空的话表示
        //有可以重用的convertView !因此,我们只需要生成一次视图即可,
        // 生成的视图被多个Item反复使用,注意！
        if (convertView ==null) {
            //第一次（也只要第一次）使用LayoutInflater去加载这个视图.
            convertView= listContainer.inflate(R.layout.contact_listview_item, null);
            //Holder可以持有，或者说是缓存住item布局中的UI，在生成一次item布局文件的过程中，
            //去缓存住相对应的UI,中间避免了每一次去反复的inflate item布局文件。
            holder=new ViewHolder();
            /*将界面中的控件实例化，存入holder中*/
            holder.rl1 = (RelativeLayout)convertView.findViewById(R.id.rl1);
            holder.rl2 = (LinearLayout)convertView.findViewById(R.id.rl2);
            holder.contact_name=(TextView)convertView.findViewById(R.id.contact_name);
            holder.default_tv=(TextView)convertView.findViewById(R.id.default_tv);
            holder.contact_phone=(TextView)convertView.findViewById(R.id.contact_phone);
            holder.contact_address = (TextView)convertView.findViewById(R.id.contact_address);
            holder.edit_address = (ImageView)convertView.findViewById(R.id.edit_address);
            //将holder绑定到convertView．此时convertView的视图被多个item对象重用，
            // 但是持有convertView .的holder被每一个item保持，只要生成一次convertView，
            // 之后的holder来自于每一个item持有的，每一个item持有的holder是来自于为空时生成的convertView视图
            convertView.setTag(holder);
        }else{
            //通过tag找到绑定的ViewHolder
            holder=(ViewHolder) convertView.getTag();
        }

        final ContactInformation contact = contacts.get(position);
        // No branch makes rl2 visible again; because type is fixed per adapter, a reused row never
        // needs that reset.
        if(type==1){
            holder.rl2.setVisibility(View.GONE);
        }

        // Runs on every bind of a default contact, so the stored values follow the last such
        // contact drawn; if none is drawn, nothing is written here. The id is turned into a String
        // before it is stored.
        if (contact.getContactType()==1) {
            SharedPreferencesUtils.put(context, "contactId",contact.getContactId()+"",SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(context, "Contact_name",contact.getContactName(),SharedPreferencesUtils.datastore);
            SharedPreferencesUtils.put(context, "Contact_phone", contact.getContactPhone(),SharedPreferencesUtils.datastore);
            // City info and address are joined with no separator, e.g. "CityA" and "Road 1" give
            // "CityARoad 1"; the address line below shows the same joined text.
            SharedPreferencesUtils.put(context, "Contact_address", contact.getCityInfo()+contact.getContactAddress(),SharedPreferencesUtils.datastore);

            // The badge visibility is set in both branches, so a recycled row never keeps the
            // badge from another contact.
            holder.default_tv.setVisibility(View.VISIBLE);
        }else{
            holder.default_tv.setVisibility(View.GONE);
        }

        //通过holder对象相关capacity绑定数据
        holder.contact_name.setText(contact.getContactName());
        holder.contact_phone.setText(contact.getContactPhone());

        // A null address, or one made only of whitespace, switches the line to a prompt in
        // colorhead and makes it open the editor.
        if(contact.getContactAddress()==null || contact.getContactAddress().trim().equals("")){
            holder.contact_address.setText("请完善收货地址");
            holder.contact_address.setTextColor(context.getResources().getColor(R.color.colorhead));

            // Unlike the other handlers, this one has no repeat-tap check.
            holder.contact_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddContactActivity.newInstance.skipEdit(contact);
                }
            });
        }else{
            holder.contact_address.setText(contact.getCityInfo()+contact.getContactAddress());
            holder.contact_address.setTextColor(context.getResources().getColor(R.color.colorTextContent2));
            // Clearing the listener and clickability matters for reused views, which may still
            // carry the editor listener from a row that had no address.
            holder.contact_address.setOnClickListener(null);
            holder.contact_address.setClickable(false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RepeatClicksUtils.isDoubleClick()) return;
                // Asks the list to redraw before the contact is sent; the redraw rebinds rows, so
                // the default contact's values are written again.
                notifyDataSetChanged();
                AddContactActivity.newInstance.sendContact(contact);
            }
        });
        // The editor is reachable from this icon on every row, whether or not the address is
        // filled.
        holder.edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RepeatClicksUtils.isDoubleClick()) return;
                AddContactActivity.newInstance.skipEdit(contact);
            }
        });
        // The returned view is either freshly inflated or the recycled one, now fully rebound for
        // this position.
        return convertView;
    }

    //存放控件
    public class ViewHolder{
        public RelativeLayout rl1;
        public LinearLayout rl2;
        public TextView contact_name;
        public TextView default_tv;
        public TextView contact_phone;
        public TextView contact_address;
        public ImageView edit_address;
    }
}
