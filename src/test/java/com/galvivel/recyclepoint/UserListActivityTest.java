/*
 * Robolectric tests that walk from a sales order for customer 0, through its customer info screen,
 * to the user list, and from there to the add and edit user screens. The tests then check list
 * rows, field errors and dialog messages. userList and addScreen hold that navigation chain, and
 * each step passes the clicked activity and the expected next class to open. rows flattens the
 * list into "name / email" strings, so one assertion checks both content and order. The save tests
 * need this order of calls: click save, settle, read the latest dialog, pressOk, then open the
 * user list that follows.
 */
package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class UserListActivityTest extends AppTest {

    /** From the first customer's info screen, taps "Users" in the action bar. */
    private UserListActivity userList() {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        salesOrder.findViewById(R.id.customerInfoButton).performClick();
        // Child 1 of the custom action bar layout is tapped, and addScreen taps child 1 of the
        // list's bar too, so both depend on the order of the bar's children.
        CustomerInfoActivity info = open(salesOrder, CustomerInfoActivity.class);
        ((LinearLayout) info.getSupportActionBar().getCustomView()).getChildAt(1).performClick();
        return open(info, UserListActivity.class);
    }

    /** Each user row as "name / email". */
    private static List<String> rows(UserListActivity list) {
        LinearLayout rows = list.findViewById(R.id.userListLinearLayout);
        List<String> shown = new ArrayList<>();
        // Rows are read in layout order, so the assertions also fix the order in which users are
        // shown; a row without either text view makes getText throw.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.nameTextView)).getText() + " / "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.emailTextView)).getText());
        }
        return shown;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A field with no error gives null, which assertNull reads as no message shown.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * settle runs after the click so that whatever the button starts has happened before the
     * caller opens the next screen.
     */
    private void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private UserAddActivity addScreen() {
        UserListActivity list = userList();
        ((LinearLayout) list.getSupportActionBar().getCustomView()).getChildAt(1).performClick();
        return open(list, UserAddActivity.class);
    }

    @Test
    public void usersLinkListsTheCustomersUsers() {
        assertEquals(List.of("Raj Kumar / raj@acemetal.com", "Priya Nair / priya@acemetal.com"), rows(userList()));
    }

    @Test
    public void addedUserIsSavedAndListed() {
        UserAddActivity add = addScreen();
        Spinner roles = add.findViewById(R.id.roleSpinner);
        assertEquals("Administrator", roles.getSelectedItem().toString());
        assertEquals(3, roles.getCount());
        type(add, R.id.userIdEditText, "Tom Lee");
        type(add, R.id.userPasswordEditText, "tom123");
        type(add, R.id.userEmailEditText, "tom@acemetal.com");
        add.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals("Success: User Tom Lee has been saved.", latestDialogText());
        pressOk();
        // The new user is expected last, after the two existing rows.
        assertEquals(List.of("Raj Kumar / raj@acemetal.com", "Priya Nair / priya@acemetal.com",
                "Tom Lee / tom@acemetal.com"), rows(open(add, UserListActivity.class)));
    }

    @Test
    public void editedUserIsSavedAndListed() {
        UserListActivity list = userList();
        ((LinearLayout) list.findViewById(R.id.userListLinearLayout)).getChildAt(1).performClick();
        // Child 1 is the second row, Priya Nair, whose stored name, email and role the edit form
        // must show.
        UserEditActivity edit = open(list, UserEditActivity.class);
        assertEquals("Priya Nair", ((EditText) edit.findViewById(R.id.userIdEditText)).getText().toString());
        assertEquals("priya@acemetal.com", ((EditText) edit.findViewById(R.id.userEmailEditText)).getText().toString());
        assertEquals("Purchaser", ((Spinner) edit.findViewById(R.id.roleSpinner)).getSelectedItem().toString());
        type(edit, R.id.userEmailEditText, "priya.nair@acemetal.com");
        edit.findViewById(R.id.saveButton).performClick();
        settle();
        assertEquals("Success: User Priya Nair has been updated.", latestDialogText());
        pressOk();
        assertEquals(List.of("Raj Kumar / raj@acemetal.com", "Priya Nair / priya.nair@acemetal.com"),
                rows(open(edit, UserListActivity.class)));
    }

    @Test
    public void addFormNamesTheFirstMissingOrBadFieldInOrder() {
        UserAddActivity add = addScreen();
        // No settle follows these save clicks, because each field error is expected right after
        // the click and only on the first field that is still empty or invalid.
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Pls enter User Id", error(add, R.id.userIdEditText));
        type(add, R.id.userIdEditText, "Tom Lee");
        add.findViewById(R.id.saveButton).performClick();
        assertNull(error(add, R.id.userIdEditText));
        assertEquals("Pls enter Password", error(add, R.id.userPasswordEditText));
        type(add, R.id.userPasswordEditText, "tom123");
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Pls enter Email", error(add, R.id.userEmailEditText));
        // This address has no dot after the @, so the form is expected to reject it even though it
        // is not empty.
        type(add, R.id.userEmailEditText, "tom@acemetal");
        add.findViewById(R.id.saveButton).performClick();
        assertEquals("Pls enter valid Email", error(add, R.id.userEmailEditText));
        assertNull(error(add, R.id.userPasswordEditText));
    }
}
