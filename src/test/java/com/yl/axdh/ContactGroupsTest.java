/*
 * drives the group screens under Robolectric, starting from the header of the contacts list. Each
 * test opens GroupActivity, then ModifyGroupActivity, DetailGroupActivity or GroupMemberActivity,
 * by taking the next started intent and building that activity from it. Results are read from the
 * list rows and the ungrouped count, and from DBService and ContactExpandCache. The groups
 * controller is kept for the whole test, so that pause().resume() can reload it after another
 * screen has changed the data.
 */
package com.yl.axdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yl.axdh.activity.DetailGroupActivity;
import com.yl.axdh.activity.GroupActivity;
import com.yl.axdh.activity.GroupMemberActivity;
import com.yl.axdh.activity.ModifyGroupActivity;
import com.yl.axdh.bean.Contacts;
import com.yl.axdh.bean.Group;
import com.yl.axdh.constant.Constants;
import com.yl.axdh.db.DBService;
import com.yl.axdh.fragment.MyContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** groups: the groups screen from the contacts list, creating, renaming and deleting groups, their members */
public class ContactGroupsTest extends AppTestBase {

	/**
	 * runs before each test, so contact ids start again at "1" and no group, cache or call row
	 * survives from an earlier test.
	 */
	@Before
	public void phone() {
		ContactsTest.emptyPhone(app);
	}

	/** the next started screen, kept with its controller so that it can come back to the front */
	<T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so open must be called once for
		// each started screen, in the order they were started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// fails at once if some other screen was started, instead of building the wrong activity.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// building from the started intent hands its extras to the screen; setup takes it through
		// create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** the groups screen, from the header of the contacts list */
	ActivityController<GroupActivity> groups(String... people) {
		// contactsTab signs in, seeds these people and waits until all of them are listed, so the
		// header tap below sees a ready list.
		MyContactsFragment list = ContactsTest.contactsTab(this, people);
		((View) ReflectionHelpers.getField(list, "mHeadItem")).performClick();
		return open(GroupActivity.class);
	}

	static String ungrouped(GroupActivity groups) {
		// the count has no public getter, so the private field is read by reflection and compared
		// as text.
		return ((TextView) ReflectionHelpers.getField(groups, "tv_weifenzu_num")).getText().toString();
	}

	/** the groups as listed, "name count" each */
	static List<String> listedGroups(GroupActivity groups) {
		ListView lv = (ListView) groups.findViewById(R.id.group_list);
		List<String> shown = new ArrayList<String>();
		// the loop stops one short of the adapter count, which leaves out the last position. With
		// no groups this gives an empty list, as the first test asserts.
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			// a null convertView makes the adapter build a fresh row, so the texts read here are
			// the adapter's current values.
			View row = lv.getAdapter().getView(i, null, lv);
			shown.add(ContactsTest.text(row, R.id.tv_group_name) + " " + ContactsTest.text(row, R.id.tv_group_num));
		}
		return shown;
	}

	/** types a name in the new-group or rename dialog and saves it; the dialog is returned */
	static Dialog saveName(String name) {
		// takes whichever dialog opened last, so this must be called straight after the tap that
		// opens the name dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_group_name)).setText(name);
		// the dialog is returned so that callers can check isShowing, because a rejected name
		// leaves it open.
		dialog.findViewById(R.id.alert_dialog_save).performClick();
		return dialog;
	}

	static List<String> groupNames(ModifyGroupActivity modify) {
		ListView lv = (ListView) modify.findViewById(R.id.modify_group_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// the rows are Group beans, so names come from the data rather than from the views.
			names.add(((Group) lv.getAdapter().getItem(i)).getGroupName());
		}
		return names;
	}

	String groupOf(String contactId) {
		// the contact id is the fake provider's id, "1" for the first person passed to
		// groups(...).
		return DBService.getInstance(app).selectContactsExpandInfoById(Constants.CacheConstants.USER.getUserId(), contactId)
				.getGroupId();
	}

	@Test
	public void groupsAreCreatedRenamedAndDeleted() {
		// three contacts and no group yet, so all three are counted as ungrouped.
		ActivityController<GroupActivity> groups = groups("张三 13800000001", "李四 13500000003", "王五 13700000005");
		assertEquals("3", ungrouped(groups.get()));
		assertTrue(listedGroups(groups.get()).isEmpty());

		groups.get().findViewById(R.id.ll_bianji).performClick();
		ModifyGroupActivity modify = open(ModifyGroupActivity.class).get();
		modify.findViewById(R.id.ll_tianjia).performClick();
		// the dialog title is looked up in the window's decor view.
		assertEquals("新建组", ContactsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_title));
		saveName("同事");
		assertEquals("[同事]", groupNames(modify).toString());

		ListView lv = (ListView) modify.findViewById(R.id.modify_group_list);
		// tapping a group row opens the same name dialog, filled in with the current name.
		shadowOf(lv).performItemClick(0);
		assertEquals("同事", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_group_name)).getText().toString());
		saveName("朋友");
		assertEquals("[朋友]", groupNames(modify).toString());
		modify.findViewById(R.id.ll_wancheng).performClick();
		// pausing and resuming makes the groups screen reload; without it the rename would not be
		// shown. The new group has 0 members.
		groups.pause().resume();
		assertEquals("[朋友 0]", listedGroups(groups.get()).toString());

		groups.get().findViewById(R.id.ll_bianji).performClick();
		modify = open(ModifyGroupActivity.class).get();
		lv = (ListView) modify.findViewById(R.id.modify_group_list);
		// the long-click listener is called directly with a null view, and position 0 is the only
		// group.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		CallsTest.clickInDialog("确定");
		assertTrue(groupNames(modify).isEmpty());
		// with no groups left the query returns null, not an empty list.
		assertNull(DBService.getInstance(app).selectAllGroup(Constants.CacheConstants.USER.getUserId()));
	}

	@Test
	public void groupNamesAreOneToEightCharactersAndUnique() {
		groups("张三 13800000001").get().findViewById(R.id.ll_bianji).performClick();
		ModifyGroupActivity modify = open(ModifyGroupActivity.class).get();
		modify.findViewById(R.id.ll_tianjia).performClick();
		// an empty name leaves the dialog open, and the asserted toast is shown.
		Dialog dialog = saveName("");
		assertEquals("请填写组名", ShadowToast.getTextOfLatestToast());
		// nine characters are rejected while the dialog stays open; eight are accepted on the next
		// line and close it.
		saveName("一二三四五六七八九");
		assertEquals("组名不能大于8个字符", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		saveName("一二三四五六七八");
		assertFalse(dialog.isShowing());

		modify.findViewById(R.id.ll_tianjia).performClick();
		// the same eight-character name is refused the second time, so the list still holds one
		// group.
		dialog = saveName("一二三四五六七八");
		assertEquals("分组名已存在", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("[一二三四五六七八]", groupNames(modify).toString());

		// renaming to the same name only closes the dialog
		shadowOf((ListView) modify.findViewById(R.id.modify_group_list)).performItemClick(0);
		// saving the unchanged name closes the dialog without adding a row, so the database still
		// holds exactly one group.
		assertFalse(saveName("一二三四五六七八").isShowing());
		assertEquals(1, DBService.getInstance(app).selectAllGroup(Constants.CacheConstants.USER.getUserId()).size());
	}

	@Test
	public void membersAreAddedAndRemovedAndGoBackToUngrouped() {
		ActivityController<GroupActivity> groups = groups("张三 13800000001", "李四 13500000003", "王五 13700000005");
		// the contact expand info marks a contact with no group as "-1".
		assertEquals("contacts without a group get -1", "-1", groupOf("1"));
		groups.get().findViewById(R.id.ll_bianji).performClick();
		ModifyGroupActivity modify = open(ModifyGroupActivity.class).get();
		modify.findViewById(R.id.ll_tianjia).performClick();
		saveName("同事");
		modify.findViewById(R.id.ll_wancheng).performClick();
		groups.pause().resume();

		ListView lv = (ListView) groups.get().findViewById(R.id.group_list);
		// the header view inside the group row is what opens the group's detail.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.contact_head_view_item).performClick();
		ActivityController<DetailGroupActivity> detail = open(DetailGroupActivity.class);
		assertEquals("同事", ContactsTest.text(detail.get().getWindow().getDecorView(), R.id.tv_title));
		// an empty group shows the no-member view.
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.ll_no_group_member_view).getVisibility());
		detail.get().findViewById(R.id.btn_add_group_member).performClick();
		GroupMemberActivity add = open(GroupMemberActivity.class).get();
		ListView choices = (ListView) add.findViewById(R.id.lv_group_member);
		// all three contacts are offered, with 李四 first in the pinyin order.
		assertEquals("李四", ((Contacts) choices.getAdapter().getItem(0)).getName());
		assertEquals(3, choices.getAdapter().getCount());
		((EditText) add.findViewById(R.id.et_search)).setText("138");
		ListView found = (ListView) add.findViewById(R.id.lv_group_member_search);
		waitFor(() -> found.getAdapter().getCount() == 1);
		passTime(100);
		shadowOf(found).performItemClick(0);
		((EditText) add.findViewById(R.id.et_search)).setText("");
		// after the search is cleared, position 0 of the full list is 李四, so both picks together
		// select 张三 and 李四.
		shadowOf(choices).performItemClick(0);
		add.findViewById(R.id.btn_group_member_ok).performClick();
		assertTrue(add.isFinishing());

		detail.pause().resume();
		ListView members = (ListView) detail.get().findViewById(R.id.group_member_listview);
		// the members list orders 李四 before 张三, as in the A-Z order.
		assertEquals(2, members.getAdapter().getCount());
		assertEquals("李四", ((Contacts) members.getAdapter().getItem(0)).getName());
		assertEquals("张三", ((Contacts) members.getAdapter().getItem(1)).getName());
		groups.pause().resume();
		assertEquals("[同事 2]", listedGroups(groups.get()).toString());
		// one of the three contacts is still without a group.
		assertEquals("1", ungrouped(groups.get()));

		detail.get().findViewById(R.id.ll_show_pop).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete_member).performClick();
		GroupMemberActivity remove = open(GroupMemberActivity.class).get();
		// the remove screen lists the members, and position 0 is 李四 (id "2").
		shadowOf((ListView) remove.findViewById(R.id.lv_group_member)).performItemClick(0);
		remove.findViewById(R.id.btn_group_member_ok).performClick();
		// removing 李四 sets the group id back to "-1" right away, before any screen is reloaded.
		assertEquals("-1", groupOf("2"));
		groups.pause().resume();
		assertEquals("[同事 1]", listedGroups(groups.get()).toString());
		assertEquals("2", ungrouped(groups.get()));

		// deleting the group puts its members back to -1
		groups.get().findViewById(R.id.ll_bianji).performClick();
		modify = open(ModifyGroupActivity.class).get();
		ListView names = (ListView) modify.findViewById(R.id.modify_group_list);
		names.getOnItemLongClickListener().onItemLongClick(names, null, 0, 0);
		CallsTest.clickInDialog("确定");
		// 张三 was the last member, so deleting the group resets him both in the database and in
		// ContactExpandCache, and the ungrouped count returns to 3.
		assertEquals("-1", groupOf("1"));
		assertEquals("and so do the lists' cached details", "-1",
				com.yl.axdh.cache.ContactExpandCache.getInstance().getMapCache().get("1").getGroupId());
		groups.pause().resume();
		assertEquals("3", ungrouped(groups.get()));
	}
}
