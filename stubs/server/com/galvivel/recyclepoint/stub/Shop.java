/*
 * Stand-in for the app's web service, written for this project: the records it keeps in memory
 * (loaded from stubs/server/seed.json) and every answer computed from them.
 */
package com.galvivel.recyclepoint.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

class Shop {

    /** One request as the endpoints see it: the signed-in user, the query, the JSON body. */
    static class Call {
        JSONObject user;
        Map<String, String> query;
        JSONObject body;
        String host;

        String param(String name) {
            String value = query.get(name);
            if (value == null) {
                throw new StubServer.HttpError(400, "Missing parameter " + name);
            }
            return value.trim();
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                throw new StubServer.HttpError(400, "Parameter " + name + " is not a number");
            }
        }

        LocalDate dateParam(String name) {
            try {
                return LocalDate.parse(param(name), DAY_MONTH_YEAR);
            } catch (DateTimeParseException e) {
                throw new StubServer.HttpError(400, "Parameter " + name + " is not dd-MM-yyyy");
            }
        }

        String userId() throws JSONException {
            return user.getString("userID");
        }
    }

    private record Entry(LocalDate date, double amount, String description) {}

    static final DateTimeFormatter DAY_MONTH_YEAR = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter MONTH_FIRST = DateTimeFormatter.ofPattern("M/d/yyyy '12:00:00 AM'");
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private final JSONObject company;
    private final List<JSONObject> users, customers, roles, customerUsers, branches, categories, products,
            cart, orders, invoices, promotions;
    /** The user id of each token that login has handed out. */
    private final Map<String, String> tokens = new HashMap<>();

    Shop(JSONObject seed) throws JSONException {
        LocalDate today = LocalDate.now();
        company = seed.getJSONObject("company");
        users = list(seed.getJSONArray("users"));
        customers = list(seed.getJSONArray("customers"));
        roles = list(seed.getJSONArray("userRoles"));
        customerUsers = list(seed.getJSONArray("customerUsers"));
        branches = list(seed.getJSONArray("branches"));
        categories = list(seed.getJSONArray("categories"));
        products = list(seed.getJSONArray("products"));
        cart = list(seed.getJSONArray("cart"));
        orders = list(seed.getJSONArray("salesOrders"));
        invoices = list(seed.getJSONArray("invoices"));
        promotions = list(seed.getJSONArray("promotions"));
        for (List<JSONObject> dated : List.of(products, orders, invoices)) {
            for (JSONObject record : dated) {
                record.put("date", today.minusDays(record.getInt("daysAgo")).toString());
            }
        }
        for (JSONObject invoice : invoices) {
            for (JSONObject payment : list(invoice.getJSONArray("payments"))) {
                payment.put("date", today.minusDays(payment.getInt("daysAgo")).toString());
            }
        }
    }

    List<String> logins() throws JSONException {
        List<String> logins = new ArrayList<>();
        for (JSONObject user : users) {
            logins.add(user.getString("userName") + " / " + user.getString("password") + " (" + user.getString("userRole") + ")");
        }
        return logins;
    }

    /** The user that login gave this token to, or null. */
    JSONObject signedIn(String userId, String token) {
        return userId != null && userId.equals(tokens.get(token)) ? find(users, "userID", userId) : null;
    }

    /** The product image colour as 0xRRGGBB, or -1 for an unknown product. */
    int colourOf(String productId) throws JSONException {
        JSONObject product = find(products, "productID", productId);
        return product == null ? -1 : Integer.parseInt(product.getString("colour").substring(1), 16);
    }

    // ---- Login ----

    JSONObject login(Call c) throws JSONException {
        String name = c.param("userName");
        String password = c.query.getOrDefault("password", "");
        for (JSONObject user : users) {
            if (user.getString("userName").equalsIgnoreCase(name) && user.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.getString("userID"));
                return success("Login successful.", new JSONObject()
                        .put("userId", user.getString("userID"))
                        .put("userRole", user.getString("userRole"))
                        .put("token", token)
                        .put("companyID", company.getString("companyID")));
            }
        }
        return failed("Invalid user name or password.");
    }

    JSONObject forgotPassword(Call c) throws JSONException {
        String email = c.param("EmailID");
        for (JSONObject user : users) {
            if (user.getString("userName").equalsIgnoreCase(email)) {
                return success("Password reset instructions have been sent to " + email + ".", JSONObject.NULL);
            }
        }
        return failed("No user is registered with " + email + ".");
    }

    // ---- Customers, locations, categories, products ----

    JSONObject customers(Call c) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject customer : customers) {
            if (matches(customer.getString("customerName"), c.query.getOrDefault("SearchKey", ""))) {
                found.put(new JSONObject().put("customerID", customer.getString("customerID"))
                        .put("customerName", customer.getString("customerName"))
                        .put("contactPerson", customer.getString("contactPerson"))
                        .put("email", customer.getString("email")));
            }
        }
        return success("", found);
    }

    JSONObject locations(Call c) throws JSONException {
        return success("", named(branches, "title", c.query.getOrDefault("SearchKey", "")));
    }

    JSONObject categories(Call c) throws JSONException {
        return success("", named(categories, "title", c.query.getOrDefault("SearchKey", "")));
    }

    JSONObject products(Call c) throws JSONException {
        String category = c.param("CategoryID");
        String branch = c.param("BranchID");
        String searchKey = c.param("SearchKey");
        boolean recentItems = Boolean.parseBoolean(c.param("recentItems"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products) {
            if ((isAll(category) || product.getString("categoryID").equals(category))
                    && (isAll(branch) || listed(product.getJSONArray("branchIDs"), branch))
                    && matches(product.getString("name") + " " + product.getString("sku"), searchKey)) {
                found.add(product);
            }
        }
        found.sort(recentItems ? Comparator.comparing((JSONObject p) -> p.optString("date")).reversed()
                : Comparator.comparing((JSONObject p) -> p.optString("name")));
        if (found.isEmpty()) {
            return new JSONObject().put("status", "Success").put("userMessage", "No products found.")
                    .put("responseObject", JSONObject.NULL);
        }
        JSONArray answer = new JSONArray();
        for (JSONObject product : found) {
            answer.put(new JSONObject().put("inventoryItemHeaderID", product.getString("productID"))
                    .put("inventoryDescription", product.getString("name"))
                    .put("skuNo", product.getString("sku"))
                    .put("unitPrice", money(product.getDouble("price")))
                    .put("createdDate", slashed(product))
                    .put("imagePath", "http://" + c.host + "/images/" + product.getString("productID") + ".png"));
        }
        return success("", answer);
    }

    // ---- Cart ----

    JSONObject cartCount(Call c) throws JSONException {
        return success("", new JSONArray().put(new JSONObject().put("userID", c.userId())
                .put("salesOrderDetailCount", cartOf(c.userId()).size())));
    }

    JSONObject cartInfo(Call c) throws JSONException {
        JSONArray details = new JSONArray();
        double nett = 0;
        for (JSONObject line : cartOf(c.userId())) {
            JSONObject detail = cartLine(line);
            nett += detail.getDouble("amount");
            details.put(detail);
        }
        double gst = round(nett * gstRate());
        return success("", new JSONArray().put(new JSONObject().put("userID", c.userId())
                .put("nettAmount", money(nett)).put("gstAmount", money(gst)).put("totalAmount", money(nett + gst))
                .put("salesOrderDetails", details)));
    }

    /** salesOrderTempID 0 adds the quantity to the user's cart; a line's id sets that line's quantity. */
    JSONObject updateCart(Call c) throws JSONException {
        JSONObject product = find(products, "productID", c.body.getString("iNVInventoryItemHeaderID"));
        int quantity = c.body.getInt("quantity");
        if (product == null) {
            return failed("Unknown product.");
        }
        if (quantity <= 0) {
            return failed("Quantity must be more than 0.");
        }
        String lineId = c.body.optString("salesOrderTempID", "0");
        JSONObject line;
        String message;
        if (!isAll(lineId)) {
            line = find(cartOf(c.userId()), "lineID", lineId);
            if (line == null) {
                return failed("This item is no longer in the cart.");
            }
            line.put("quantity", quantity);
            message = "Cart updated.";
        } else {
            String customerId = c.body.optString("acrCustomerID", "");
            if (find(customers, "customerID", customerId) == null) {
                return failed("Pls select a valid customer.");
            }
            line = null;
            for (JSONObject existing : cartOf(c.userId())) {
                if (existing.getString("productID").equals(product.getString("productID"))
                        && existing.getString("customerID").equals(customerId)) {
                    line = existing;
                }
            }
            if (line == null) {
                line = new JSONObject().put("lineID", nextId(cart, "lineID")).put("userID", c.user.getInt("userID"))
                        .put("customerID", Integer.parseInt(customerId)).put("productID", product.getInt("productID"))
                        .put("quantity", 0);
                cart.add(line);
            }
            line.put("quantity", line.getInt("quantity") + quantity);
            message = product.getString("name") + " added to the cart.";
        }
        return success(message, cartLine(line));
    }

    JSONObject removeFromCart(Call c) throws JSONException {
        JSONObject line = find(cartOf(c.userId()), "lineID", c.param("salesOrderDetailTempID"));
        if (line == null) {
            return failed("This item is not in the cart.");
        }
        cart.remove(line);
        return success(find(products, "productID", line.getString("productID")).getString("name")
                + " removed from the cart.", JSONObject.NULL);
    }

    // ---- Sales orders ----

    /** Turns the user's cart into a new numbered sales order for the given customer and empties the cart. */
    JSONObject createSalesOrder(Call c) throws JSONException {
        JSONObject customer = find(customers, "customerID", c.body.optString("customerID", ""));
        JSONObject branch = find(branches, "inventoryBranchesID", c.body.optString("inventoryBranchesID", ""));
        List<JSONObject> lines = cartOf(c.userId());
        if (customer == null) {
            return failed("Pls select a valid customer.");
        }
        if (branch == null) {
            return failed("Pls select a valid location.");
        }
        if (lines.isEmpty()) {
            return failed("There is no item in the cart.");
        }
        int id = nextId(orders, "salesOrderID");
        String number = String.format(Locale.ROOT, "SO-%05d", id);
        JSONArray orderLines = new JSONArray();
        for (JSONObject line : lines) {
            JSONObject product = find(products, "productID", line.getString("productID"));
            JSONObject promotion = promotionFor(customer.getString("customerID"), line.getString("productID"));
            orderLines.put(new JSONObject().put("productID", line.getInt("productID")).put("quantity", line.getInt("quantity"))
                    .put("unitPrice", priceAt(promotion, product.getDouble("price"), line.getInt("quantity"))));
        }
        JSONObject order = new JSONObject().put("salesOrderID", id).put("salesOrderNo", number)
                .put("customerID", customer.getInt("customerID")).put("userID", c.user.getInt("userID"))
                .put("branchID", branch.getInt("inventoryBranchesID")).put("date", LocalDate.now().toString())
                .put("lines", orderLines);
        orders.add(order);
        cart.removeAll(lines);
        return success("Sales order " + number + " has been created.", new JSONObject().put("salesOrderID", id)
                .put("salesOrderNo", number).put("foreignGrossTotal", money(totals(order)[2])));
    }

    JSONObject salesOrderHistory(Call c) throws JSONException {
        JSONObject customer = customer(c, "customerID");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders) {
            if (order.getString("customerID").equals(customer.getString("customerID"))) {
                found.add(order);
            }
        }
        found.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).thenComparing(o -> o.optInt("salesOrderID")).reversed());
        JSONArray answer = new JSONArray();
        for (JSONObject order : found) {
            double[] totals = totals(order);
            answer.put(new JSONObject().put("salesOrderID", order.getString("salesOrderID"))
                    .put("salesOrderNo", order.getString("salesOrderNo")).put("salesOrderDate", slashed(order))
                    .put("customerName", customer.getString("customerName")).put("foreignNetTotal", money(totals[0]))
                    .put("foreignTaxTotal", money(totals[1])).put("foreignGrossTotal", money(totals[2])));
        }
        return success("", answer);
    }

    JSONObject salesOrder(Call c) throws JSONException {
        JSONObject order = find(orders, "salesOrderID", c.param("SalesOrderID"));
        if (order == null) {
            return failed("Unknown sales order.");
        }
        JSONObject customer = find(customers, "customerID", order.getString("customerID"));
        JSONObject companySettings = new JSONObject();
        for (String key : new String[] {"companyName", "blockNo", "streetName", "floorNo", "unitNo", "buildingName", "postalCode"}) {
            companySettings.put(key, company.getString(key));
        }
        JSONObject customerProperty = new JSONObject();
        for (String key : new String[] {"customerName", "blockNo", "streetName", "floorNo", "unitNo", "countryName", "postalCode"}) {
            customerProperty.put(key, customer.getString(key));
        }
        JSONArray details = new JSONArray();
        for (JSONObject line : list(order.getJSONArray("lines"))) {
            details.put(new JSONObject().put("iNVInventoryItemHeaderID", line.getString("productID"))
                    .put("iNVInventoryItemHeaderName", find(products, "productID", line.getString("productID")).getString("name"))
                    .put("quantity", line.getInt("quantity")).put("unitPrice", money(line.getDouble("unitPrice")))
                    .put("foreignAmount", money(line.getInt("quantity") * line.getDouble("unitPrice"))));
        }
        double[] totals = totals(order);
        return success("", new JSONArray().put(new JSONObject().put("salesOrderID", order.getString("salesOrderID"))
                .put("salesOrderNo", order.getString("salesOrderNo")).put("salesOrderDate", slashed(order))
                .put("companySettings", new JSONArray().put(companySettings))
                .put("customerProperty", new JSONArray().put(customerProperty)).put("salesOrderDetail", details)
                .put("foreignNetTotal", money(totals[0])).put("foreignTaxTotal", money(totals[1]))
                .put("foreignGrossTotal", money(totals[2]))));
    }

    // ---- Statement and outstanding invoices ----

    /** Invoices and payments between the two dates with a running balance that starts from the balance brought forward. */
    JSONObject statement(Call c) throws JSONException {
        JSONObject customer = customer(c, "customerID");
        LocalDate from = c.dateParam("fromdate");
        LocalDate to = c.dateParam("todate");
        List<Entry> entries = new ArrayList<>();
        for (JSONObject invoice : invoicesWhere("customerID", customer.getString("customerID"))) {
            entries.add(new Entry(date(invoice), amountOf(invoice), "Invoice " + invoice.getString("invoiceNo")));
            for (JSONObject payment : list(invoice.getJSONArray("payments"))) {
                entries.add(new Entry(date(payment), -payment.getDouble("amount"),
                        "Payment " + payment.getString("reference") + " for " + invoice.getString("invoiceNo")));
            }
        }
        entries.sort(Comparator.comparing(Entry::date).thenComparing(e -> e.amount() < 0));
        double balance = 0;
        for (Entry entry : entries) {
            if (entry.date().isBefore(from)) {
                balance += entry.amount();
            }
        }
        JSONArray rows = new JSONArray().put(new JSONObject().put("date", from.format(SLASHED))
                .put("description", "Balance brought forward").put("amount", money(balance)).put("balance", money(balance)));
        for (Entry entry : entries) {
            if (!entry.date().isBefore(from) && !entry.date().isAfter(to)) {
                balance += entry.amount();
                rows.put(new JSONObject().put("date", entry.date().format(SLASHED)).put("description", entry.description())
                        .put("amount", money(entry.amount())).put("balance", money(balance)));
            }
        }
        return success("", new JSONArray().put(new JSONObject().put("customerID", customer.getString("customerID"))
                .put("fromDate", from.format(SLASHED)).put("toDate", to.format(SLASHED))
                .put("closingBalance", money(balance)).put("customerStatementData", rows)));
    }

    /**
     * The invoices left unpaid as of todate, one row each. Asked with a fromdate too (the statement
     * screen), it answers one row with the customer's total outstanding as of todate.
     */
    JSONObject outstanding(Call c) throws JSONException {
        JSONObject customer = customer(c, "customerID");
        LocalDate to = c.dateParam("todate");
        JSONArray rows = new JSONArray();
        double total = 0;
        for (JSONObject invoice : invoicesWhere("customerID", customer.getString("customerID"))) {
            double unpaid = round(amountOf(invoice) - paid(invoice, to));
            if (!date(invoice).isAfter(to) && unpaid > 0) {
                total += unpaid;
                rows.put(new JSONObject().put("invoiceID", invoice.getString("invoiceID"))
                        .put("invoiceNo", invoice.getString("invoiceNo")).put("invoiceDate", date(invoice).format(MONTH_FIRST))
                        .put("invoiceAmount", money(amountOf(invoice))).put("outstandingAmount", money(unpaid)));
            }
        }
        if (c.query.containsKey("fromdate")) {
            rows = new JSONArray().put(new JSONObject().put("customerID", customer.getString("customerID"))
                    .put("toDate", to.format(SLASHED)).put("outstandingAmount", money(total)));
        }
        return success("", rows);
    }

    // ---- Dashboard ----

    JSONObject years(Call c) throws JSONException {
        TreeSet<Integer> years = new TreeSet<>(Comparator.reverseOrder());
        years.add(LocalDate.now().getYear());
        for (JSONObject order : orders) {
            years.add(date(order).getYear());
        }
        for (JSONObject invoice : invoices) {
            years.add(date(invoice).getYear());
        }
        JSONArray answer = new JSONArray();
        for (int year : years) {
            answer.put(new JSONObject().put("yearID", year).put("description", String.valueOf(year)));
        }
        return success("", answer);
    }

    JSONObject monthlySales(Call c) throws JSONException {
        JSONObject customer = customer(c, "customerID");
        int year = c.intParam("year");
        double[] sales = new double[12];
        for (JSONObject order : orders) {
            if (order.getString("customerID").equals(customer.getString("customerID")) && date(order).getYear() == year) {
                sales[date(order).getMonthValue() - 1] += totals(order)[2];
            }
        }
        JSONArray months = new JSONArray();
        for (double value : sales) {
            months.put(money(value));
        }
        return success("", new JSONObject().put("year", year).put("details", new JSONArray()
                .put(new JSONObject().put("customerID", customer.getString("customerID")).put("details", months))));
    }

    /** The customer's products by quantity ordered in the year, with the year before beside them. */
    JSONObject topProducts(Call c) throws JSONException {
        JSONObject customer = customer(c, "customerID");
        int year = c.intParam("year");
        Map<String, int[]> quantities = new LinkedHashMap<>();
        for (JSONObject order : orders) {
            int age = year - date(order).getYear();
            if (order.getString("customerID").equals(customer.getString("customerID")) && (age == 0 || age == 1)) {
                for (JSONObject line : list(order.getJSONArray("lines"))) {
                    quantities.computeIfAbsent(line.getString("productID"), k -> new int[2])[age] += line.getInt("quantity");
                }
            }
        }
        List<Map.Entry<String, int[]>> ranked = new ArrayList<>(quantities.entrySet());
        ranked.sort(Comparator.comparing((Map.Entry<String, int[]> e) -> e.getValue()[0])
                .thenComparing(e -> e.getValue()[1]).reversed());
        JSONArray details = new JSONArray();
        for (Map.Entry<String, int[]> entry : ranked.subList(0, Math.min(10, ranked.size()))) {
            details.put(new JSONObject().put("productID", entry.getKey())
                    .put("productName", find(products, "productID", entry.getKey()).getString("name"))
                    .put("currentYearQty", String.valueOf(entry.getValue()[0]))
                    .put("lastYearQty", String.valueOf(entry.getValue()[1])));
        }
        return success("", new JSONArray().put(new JSONObject().put("currentYear", String.valueOf(year))
                .put("lastYear", String.valueOf(year - 1)).put("details", details)));
    }

    // ---- Customer info and customer users ----

    JSONObject customerInfo(Call c) throws JSONException {
        JSONObject customer = customer(c, "CustomerID");
        String address = customer.getString("blockNo") + " " + customer.getString("streetName") + ", #"
                + customer.getString("floorNo") + "-" + customer.getString("unitNo") + ", "
                + customer.getString("countryName") + " " + customer.getString("postalCode");
        return success("", new JSONArray().put(new JSONObject().put("customerID", customer.getString("customerID"))
                .put("customerName", customer.getString("customerName")).put("contactPerson", customer.getString("contactPerson"))
                .put("email", customer.getString("email")).put("address", address).put("work", customer.getString("work"))));
    }

    JSONObject customerUsers(Call c) throws JSONException {
        JSONObject customer = customer(c, "customerID");
        JSONArray answer = new JSONArray();
        for (JSONObject user : customerUsers) {
            if (user.getString("customerID").equals(customer.getString("customerID"))) {
                answer.put(new JSONObject(user.toString())
                        .put("userRoleName", find(roles, "userRoleID", user.getString("userRoleID")).getString("userRoleName")));
            }
        }
        return success("", answer);
    }

    JSONObject userRoles(Call c) throws JSONException {
        return success("", new JSONArray(roles));
    }

    JSONObject saveCustomerUser(Call c) throws JSONException {
        JSONObject customer = find(customers, "customerID", c.body.optString("customerID", ""));
        if (customer == null) {
            return failed("Pls select a valid customer.");
        }
        String problem = checkCustomerUser(c.body, customer, null);
        if (problem != null) {
            return failed(problem);
        }
        JSONObject user = new JSONObject().put("acrCustomerUsersID", nextId(customerUsers, "acrCustomerUsersID"))
                .put("customerID", customer.getInt("customerID"));
        customerUsers.add(copyCustomerUser(c.body, user));
        return success("User " + user.getString("name") + " has been saved.", user);
    }

    JSONObject updateCustomerUser(Call c) throws JSONException {
        JSONObject user = find(customerUsers, "acrCustomerUsersID", c.body.optString("acrCustomerUsersID", ""));
        if (user == null) {
            return failed("Unknown user.");
        }
        JSONObject customer = find(customers, "customerID", user.getString("customerID"));
        if (!c.body.optString("customerID", customer.getString("customerID")).equals(customer.getString("customerID"))) {
            return failed("This user belongs to another customer.");
        }
        String problem = checkCustomerUser(c.body, customer, user);
        if (problem != null) {
            return failed(problem);
        }
        copyCustomerUser(c.body, user);
        return success("User " + user.getString("name") + " has been updated.", user);
    }

    private String checkCustomerUser(JSONObject body, JSONObject customer, JSONObject self) throws JSONException {
        String email = body.optString("email", "").trim();
        if (body.optString("name", "").trim().isEmpty() || body.optString("password", "").trim().isEmpty()) {
            return "Name and password are required.";
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Pls enter a valid email.";
        }
        if (find(roles, "userRoleID", body.optString("userRoleID", "")) == null) {
            return "Pls select a valid role.";
        }
        for (JSONObject other : customerUsers) {
            if (other != self && other.getString("customerID").equals(customer.getString("customerID"))
                    && other.getString("email").equalsIgnoreCase(email)) {
                return "A user with email " + email + " already exists.";
            }
        }
        return null;
    }

    private static JSONObject copyCustomerUser(JSONObject body, JSONObject user) throws JSONException {
        return user.put("name", body.getString("name").trim()).put("password", body.getString("password").trim())
                .put("contactNO", body.optString("contactNO", "").trim()).put("email", body.getString("email").trim())
                .put("userRoleID", body.getInt("userRoleID"));
    }

    // ---- Promotions ----

    /** The customer's promotions, priced for the asked quantity. */
    JSONObject promotions(Call c) throws JSONException {
        JSONObject customer = customer(c, "CustomerID");
        int quantity = c.intParam("quantity");
        if (quantity < 1) {
            throw new StubServer.HttpError(400, "Quantity must be at least 1");
        }
        JSONArray answer = new JSONArray();
        for (JSONObject promotion : promotions) {
            if (promotion == promotionFor(customer.getString("customerID"), promotion.getString("productID"))) {
                JSONObject product = find(products, "productID", promotion.getString("productID"));
                double usual = product.getDouble("price");
                double current = priceAt(promotion, usual, quantity);
                int foc = focAt(promotion, quantity);
                answer.put(new JSONObject().put("promotionID", promotion.getString("promotionID"))
                        .put("productID", product.getString("productID")).put("description", product.getString("name"))
                        .put("wholesalePrice", money(usual)).put("currentPrice", money(current))
                        .put("promotionValue", money(usual - current)).put("customerQuantity", String.valueOf(quantity))
                        .put("customerQuantityPrice", money(current)).put("focQuantity", String.valueOf(foc))
                        .put("focQuantityValue", money(foc * usual)));
            }
        }
        return success("", answer);
    }

    // ---- Sales commission ----

    /** Twelve months of the signed-in sales person's invoices: sales, commission accrued, and commission received so far. */
    JSONObject salesCommission(Call c) throws JSONException {
        int year = c.intParam("year");
        double rate = c.user.optDouble("commissionPercent", 0) / 100;
        double[] sales = new double[12];
        double[] received = new double[12];
        for (JSONObject invoice : invoicesWhere("salesPersonID", c.userId())) {
            if (date(invoice).getYear() == year) {
                sales[date(invoice).getMonthValue() - 1] += amountOf(invoice);
                received[date(invoice).getMonthValue() - 1] += paid(invoice, LocalDate.now());
            }
        }
        JSONArray data = new JSONArray();
        for (int month = 0; month < 12; month++) {
            data.put(new JSONObject().put("month", month + 1).put("monthYear", MONTHS[month] + " " + year)
                    .put("sales", money(sales[month])).put("commissionAccrued", money(sales[month] * rate))
                    .put("commissionReceived", money(received[month] * rate)));
        }
        return new JSONObject().put("status", "Success").put("userMessage", "").put("data", data);
    }

    /** One month of the sales person's invoices, by invoice ("sales"), by customer or by product. */
    JSONObject salesCommissionDetail(Call c) throws JSONException {
        int year = c.intParam("year");
        int month = c.intParam("month");
        String type = c.param("type").toLowerCase(Locale.ROOT);
        double rate = c.user.optDouble("commissionPercent", 0) / 100;
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject invoice : invoicesWhere("salesPersonID", c.userId())) {
            if (date(invoice).getYear() != year || date(invoice).getMonthValue() != month) {
                continue;
            }
            double amount = amountOf(invoice);
            double paidShare = paid(invoice, LocalDate.now()) / amount;
            JSONObject order = find(orders, "salesOrderID", invoice.getString("salesOrderID"));
            String customerName = find(customers, "customerID", order.getString("customerID")).getString("customerName");
            if (type.equals("sales")) {
                add(rows, invoice.getString("invoiceNo"), invoice.getString("invoiceNo"), customerName,
                        date(invoice).format(MONTH_FIRST), amount, paidShare * amount);
            } else if (type.equals("customer")) {
                add(rows, customerName, null, customerName, "", amount, paidShare * amount);
            } else if (type.equals("product")) {
                double net = totals(order)[0];
                for (JSONObject line : list(order.getJSONArray("lines"))) {
                    JSONObject product = find(products, "productID", line.getString("productID"));
                    double share = amount * line.getInt("quantity") * line.getDouble("unitPrice") / net;
                    add(rows, product.getString("sku"), product.getString("sku"), product.getString("name"), "", share, paidShare * share);
                }
            } else {
                throw new StubServer.HttpError(400, "type must be sales, customer or product");
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject row : rows.values()) {
            double amount = row.getDouble("amount");
            double received = row.getDouble("received");
            String invoiceNo = row.optString("invoiceNo", row.getInt("count") + (row.getInt("count") == 1 ? " invoice" : " invoices"));
            data.put(new JSONObject().put("invoiceNo", invoiceNo).put("customer", row.getString("customer"))
                    .put("date", row.getString("date")).put("amount", money(amount))
                    .put("commissionAccrued", money(amount * rate)).put("commissionReceived", money(received * rate)));
        }
        return new JSONObject().put("status", "Success").put("userMessage", "").put("data", data);
    }

    private static void add(Map<String, JSONObject> rows, String key, String invoiceNo, String customer, String date,
                            double amount, double received) throws JSONException {
        JSONObject row = rows.get(key);
        if (row == null) {
            row = new JSONObject().put("customer", customer).put("date", date).put("amount", 0.0).put("received", 0.0).put("count", 0);
            if (invoiceNo != null) {
                row.put("invoiceNo", invoiceNo);
            }
            rows.put(key, row);
        }
        row.put("amount", row.getDouble("amount") + amount).put("received", row.getDouble("received") + received)
                .put("count", row.getInt("count") + 1);
    }

    // ---- Shared rules ----

    private JSONObject cartLine(JSONObject line) throws JSONException {
        JSONObject product = find(products, "productID", line.getString("productID"));
        JSONObject promotion = promotionFor(line.getString("customerID"), line.getString("productID"));
        int quantity = line.getInt("quantity");
        double usual = product.getDouble("price");
        double price = priceAt(promotion, usual, quantity);
        return new JSONObject().put("salesOrderTempID", line.getString("lineID"))
                .put("salesOrderDetailTempID", line.getString("lineID"))
                .put("acrCustomerID", line.getString("customerID"))
                .put("iNVInventoryItemHeaderID", product.getString("productID"))
                .put("iNVInventoryItemHeaderName", product.getString("name")).put("skuNo", product.getString("sku"))
                .put("quantity", quantity).put("unitPrice", money(usual))
                .put("discountPercentage", money((usual - price) * 100 / usual))
                .put("foc", String.valueOf(focAt(promotion, quantity))).put("amount", money(quantity * price));
    }

    private List<JSONObject> cartOf(String userId) throws JSONException {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : cart) {
            if (line.getString("userID").equals(userId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The promotion of this product that applies to this customer (one for all customers lists none), or null. */
    private JSONObject promotionFor(String customerId, String productId) throws JSONException {
        for (JSONObject promotion : promotions) {
            JSONArray only = promotion.getJSONArray("customerIDs");
            if (promotion.getString("productID").equals(productId)
                    && (only.length() == 0 || listed(only, customerId))) {
                return promotion;
            }
        }
        return null;
    }

    private static double priceAt(JSONObject promotion, double usual, int quantity) throws JSONException {
        double price = usual;
        if (promotion != null) {
            for (JSONObject tier : list(promotion.getJSONArray("tiers"))) {
                if (quantity >= tier.getInt("minQuantity")) {
                    price = tier.getDouble("price");
                }
            }
        }
        return price;
    }

    private static int focAt(JSONObject promotion, int quantity) throws JSONException {
        int every = promotion == null ? 0 : promotion.getInt("focEvery");
        return every > 0 ? quantity / every * promotion.getInt("focFree") : 0;
    }

    /** Nett (sum of the lines), GST and gross of a sales order. */
    private double[] totals(JSONObject order) throws JSONException {
        double nett = 0;
        for (JSONObject line : list(order.getJSONArray("lines"))) {
            nett += round(line.getInt("quantity") * line.getDouble("unitPrice"));
        }
        double gst = round(nett * gstRate());
        return new double[] {round(nett), gst, round(nett + gst)};
    }

    private double amountOf(JSONObject invoice) throws JSONException {
        return totals(find(orders, "salesOrderID", invoice.getString("salesOrderID")))[2];
    }

    private static double paid(JSONObject invoice, LocalDate upTo) throws JSONException {
        double paid = 0;
        for (JSONObject payment : list(invoice.getJSONArray("payments"))) {
            if (!date(payment).isAfter(upTo)) {
                paid += payment.getDouble("amount");
            }
        }
        return paid;
    }

    /** The invoices, oldest first, of the customers whose record has this value under this key. */
    private List<JSONObject> invoicesWhere(String customerKey, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject invoice : invoices) {
            JSONObject order = find(orders, "salesOrderID", invoice.getString("salesOrderID"));
            if (find(customers, "customerID", order.getString("customerID")).getString(customerKey).equals(value)) {
                found.add(invoice);
            }
        }
        found.sort(Comparator.comparing((JSONObject i) -> i.optString("date")).thenComparing(i -> i.optInt("invoiceID")));
        return found;
    }

    private double gstRate() throws JSONException {
        return company.getDouble("gstPercent") / 100;
    }

    private JSONObject customer(Call c, String param) throws JSONException {
        JSONObject customer = find(customers, "customerID", c.param(param));
        if (customer == null) {
            throw new StubServer.HttpError(404, "Unknown customer " + c.param(param));
        }
        return customer;
    }

    private static JSONArray named(List<JSONObject> records, String nameKey, String searchKey) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject record : records) {
            if (matches(record.getString(nameKey), searchKey)) {
                found.put(record);
            }
        }
        return found;
    }

    /** Every word of the search key appears in the text, ignoring case. */
    private static boolean matches(String text, String searchKey) {
        for (String word : searchKey.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.toLowerCase(Locale.ROOT).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean listed(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAll(String id) {
        return id.isEmpty() || id.equals("0") || id.equals("null");
    }

    private static LocalDate date(JSONObject record) throws JSONException {
        return LocalDate.parse(record.getString("date"));
    }

    private static String slashed(JSONObject record) throws JSONException {
        return date(record).format(SLASHED);
    }

    private static JSONObject find(List<JSONObject> records, String key, String id) {
        for (JSONObject record : records) {
            if (record.optString(key).equals(id)) {
                return record;
            }
        }
        return null;
    }

    private static int nextId(List<JSONObject> records, String key) {
        int max = 0;
        for (JSONObject record : records) {
            max = Math.max(max, record.optInt(key));
        }
        return max + 1;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", round(value) + 0.0);
    }

    static JSONObject success(String message, Object responseObject) throws JSONException {
        return new JSONObject().put("status", "Success").put("userMessage", message).put("responseObject", responseObject);
    }

    static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("status", "Failed").put("userMessage", message);
    }
}
