/*
 * Lists group members sorted by name, with a letter header where the pinyin initial changes and an
 * avatar on each row. The avatar comes from ContactExpandCache: a cached photo path is loaded from
 * the file system, and otherwise a colour icon picked by position is used. On a cache miss that
 * colour index is also written to the database and, if the write succeeds, cached. The two section
 * lookups let an index bar jump to the first member with a given letter.
 */
package com.yl.axdh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yl.axdh.R;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.ContactsExpandInfo;
import com.yl.axdh.bean.UserInfo;
import com.yl.axdh.cache.ContactExpandCache;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.utils.PingYinUtil;

import java.util.List;

/**
 * 
 * 群成员列表adapter
 * 
 */
public class GroupMemberAdapter extends BaseAdapter {

    private List<Contacts> contacts;
    private Bitmap defaultPhoto;
    private Context context;
    /**
     * -1 means no position has been set.
     */
    private int currentPosition = -1;
    private DBService dbService;
    private UserInfo userInfo;

    public GroupMemberAdapter(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        // Decoded once here and returned by getContactPhone.
        defaultPhoto = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ax_head_icon);
        dbService = DBService.getInstance(context);
    }

    /**
     * key is a list index, as List.remove(int) takes it. The call throws on an out-of-range index
     * and does not refresh the view.
     */
    public void removeContacts(int key) {
        if (contacts != null) {
            contacts.remove(key);
        }

    }

    public void clearContacts() {
        if (contacts != null) {
            contacts.clear();
        }
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;

    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The old list is emptied before it is replaced, so anything else holding it sees it empty. If
     * the argument is that same list, it ends up empty too.
     */
    public void notifyChange(List<Contacts> contacts) {
        if (this.contacts != null) {
            this.contacts.clear();
        }
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public List<Contacts> getContacts() {
        return this.contacts;
    }

    @Override
    public int getCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Contacts contact = this.contacts.get(position);
        Holder holder = new Holder();
        convertView = LayoutInflater.from(context).inflate(R.layout.group_member_list_item, null);
        holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
        holder.contact = (TextView) convertView.findViewById(R.id.contact);
        holder.phone = (ImageView) convertView.findViewById(R.id.phone);
        // Headers need the list sorted by initial: a letter shows at position 0 or when it differs
        // from the row above. For initials L, L, W the rows show L, nothing, W.
        if (position != 0 && getFirstLetter(contacts.get(position - 1).getName()).equals(getFirstLetter(contacts.get(position).getName()))) {
            holder.tv_letter.setVisibility(View.GONE);
        } else {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(getFirstLetter(contacts.get(position).getName()));
        }
        holder.contact.setText(contacts.get(position).getName());
        // The cache is keyed by contact id, and a hit keeps this bind from touching the database.
        ContactsExpandInfo contactsExpandInfo = (ContactsExpandInfo) ContactExpandCache.getInstance().getMapCache().get(contact.getId());
        if (contactsExpandInfo != null) {// 如果缓存中有直接取缓存
            if (!TextUtils.isEmpty(contactsExpandInfo.getPhotoPath())) {
                ImageLoader.getInstance().displayImage("file:///" + contactsExpandInfo.getPhotoPath(), holder.phone,
                        Constants.ImageOptionsConstants.CONTACT_HEAD_OPTION);
            } else {
                // Five icons cycle by position, so position 7 gets icon index 2.
                int p = position % 5;
                holder.phone.setImageResource(Constants.ImageConstants.TITLE_ICONS[p]);
            }
        } else {// 如果缓存为空，改变phone颜色

            int p = position % 5;
            holder.phone.setImageResource(Constants.ImageConstants.TITLE_ICONS[p]);
            // 同步修改数据库中的index值
            boolean flag = dbService.updataContactsExpandColorIndexById(userInfo.getUserId() + "", contact.getId(), p + "");
            if (flag) {
                ContactsExpandInfo cei = new ContactsExpandInfo();
                cei.setUserId(userInfo.getUserId());
                cei.setContactId(contact.getId());
                cei.setColorIndex(new StringBuilder(String.valueOf(p)).toString());
                ContactExpandCache.getInstance().addContactCache(contact.getId(), cei);
            }
        }

        return convertView;
    }

    private Bitmap getContactPhone() {
        return defaultPhoto;
    }

    /**
     * Returns null for a null bitmap. Otherwise it draws an opaque rounded rectangle with the
     * given corner radius on a transparent ARGB_8888 canvas of the same size. SRC_IN then draws
     * the bitmap only where that shape is, leaving the corners transparent.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = pixels;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }

    private class Holder {
        TextView contact, tv_letter;

        public ImageView phone;
    }

    private String getFirstLetter(String name) {
        // Null name or empty pinyin gives "". Otherwise the upper-cased first pinyin letter.
        if (name == null) {
            return "";
        }
        String py = PingYinUtil.getPingYin(name);
        return TextUtils.isEmpty(py) ? "" : py.substring(0, 1).toUpperCase();
    }

    /**
     * 返回此首字母character 第一次出现的位置
     * 
     * @param section
     * @return
     */
    public int getSectionForPosition(char section) {

        // Scans names in order and compares each upper-cased first pinyin letter with section, so
        // the first match wins. A null list, or no match, gives -1.
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                String py = PingYinUtil.getPingYin(contacts.get(i).getName());
                if (!TextUtils.isEmpty(py)) {
                    char first = py.toUpperCase().charAt(0);
                    if (first == section) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 返回sortKey以某一个首字母开头的第一个联系人的索引 position.
     * 
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // Unlike the method above, this compares sort keys, not names. getCount is 0 for a null
        // list, so the loop is skipped and -1 is returned.
        for (int i = 0; i < getCount(); i++) {

            String sortStr = contacts.get(i).getSortKey();
            // The first empty sort key ends the scan with -1, even if a later contact would match.
            if (TextUtils.isEmpty(sortStr)) {
                return -1;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);

            if (firstChar == section) {
                return i;

            }
        }
        return -1;
    }

}
