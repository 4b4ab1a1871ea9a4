package com.galvivel.recyclepoint;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    @Test
    public void salesOrderButtonOpensSalesOrderWithCustomers() {
        SalesOrderActivity salesOrder = salesOrderWithCustomer(0);
        assertEquals("Ace Metal Traders", ((AutoCompleteTextView) salesOrder.findViewById(R.id.customerAutoCompleteTextView)).getText().toString());
    }
}
