/*
 * Stand-in for the shop's web server that the app calls at R.string.url:
 * the frmXXX.aspx pages (Volley JSON bodies, multipart forms from com.android.webservice.Webservice,
 * plain GETs) and the picture paths /ProductImage/<name> and /BannerImage/<name>. The real server
 * can't be had; this one is written from the app's callers and does the work on real data in H2
 * (in memory), loaded from schema.sql and seed.sql beside it. SMS messages (OTPs) and the
 * forgotten-password mails are printed on stdout instead of being sent. Every picture path
 * answers with placeholder.png.
 *
 * Start (from the repo root, JDK 17):
 *   java -cp ~/.m2/repository/com/h2database/h2/2.2.224/h2-2.2.224.jar stubs/server/ShopServer.java [port]
 * Default port 18765; -Dshop.dir=<folder> overrides stubs/server. Prints "ShopServer listening on <port>".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ShopServer {
	static Connection db;
	static byte[] png;
	static final Object LOCK = new Object();
	static final SecureRandom RANDOM = new SecureRandom();
	/** Keys of a product row as the app's ProductItem reads them. */
	static final String[] PRODUCT_KEYS = {"Id", "Name", "Code", "Image", "MRP", "Sp", "Discount", "Stock", "Soldout", "Ratter", "Ratting", "ViewonApp"};
	/** frmProduct Mod 4: the SQL fragments the app sends, appended in this order. */
	static final String[] FRAGMENTS = {"ProductCategoryId", "SubCategoryId", "Brand", "Size", "Price", "Camera", "Capacity", "ProductViewonApp", "Productsearch"};

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 18765;
		Path dir = Paths.get(System.getProperty("shop.dir", "stubs/server"));
		db = DriverManager.getConnection("jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1");
		runScript(dir.resolve("schema.sql"));
		runScript(dir.resolve("seed.sql"));
		png = Files.readAllBytes(dir.resolve("placeholder.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 64);
		server.createContext("/", ShopServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("ShopServer listening on " + port);
		System.out.flush();
	}

	/** Runs a script file, one statement per ';' at a line end. */
	static void runScript(Path file) throws Exception {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		try (Statement st = db.createStatement()) {
			for (String sql : text.split(";[ \\t]*(\\r?\\n|$)")) {
				if (!sql.replaceAll("(?m)^\\s*--.*$", "").isBlank()) st.execute(sql);
			}
		}
	}

	// ------------------------------------------------------------------ HTTP

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/ProductImage/") || path.startsWith("/BannerImage/")) {
				send(ex, 200, "image/png", png);
				return;
			}
			String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			if (page.endsWith(".aspx")) page = page.substring(0, page.length() - 5);
			Params p;
			try {
				p = params(ex);
			} catch (RuntimeException e) {
				send(ex, 400, "text/plain; charset=utf-8", ("Bad request: " + e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (LOCK) {
				try {
					db.setAutoCommit(false);
					out = route(page, p);
					db.commit();
				} catch (Exception e) {
					db.rollback();
					System.err.println("ShopServer: " + page + " failed: " + e);
					out = fail(e.getMessage() == null ? e.toString() : e.getMessage());
				} finally {
					db.setAutoCommit(true);
				}
			}
			if (out == null) send(ex, 404, "text/plain; charset=utf-8", ("No page " + path).getBytes(StandardCharsets.UTF_8));
			else if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	/** Query string plus the body: JSON object or multipart/form-data. */
	static Params params(HttpExchange ex) throws IOException {
		Params p = new Params();
		form(p, ex.getRequestURI().getRawQuery());
		byte[] raw = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(raw, StandardCharsets.UTF_8);
		if (type.contains("multipart/form-data")) multipart(p, raw, type);
		else if (body.trim().startsWith("{")) p.putAll((Params) new JsonReader(body).value());
		return p;
	}

	static void form(Params p, String q) {
		if (q == null || q.isEmpty()) return;
		for (String kv : q.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void multipart(Params p, byte[] raw, String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) return;
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		String body = new String(raw, StandardCharsets.ISO_8859_1); // byte for byte
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int sep = part.indexOf("\r\n\r\n"), skip = 4;
			if (sep < 0) {
				sep = part.indexOf("\n\n");
				skip = 2;
			}
			if (sep < 0) continue;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(part.substring(0, sep));
			if (!m.find()) continue;
			String v = part.substring(sep + skip);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			else if (v.endsWith("\n")) v = v.substring(0, v.length() - 1);
			p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ pages

	static Object route(String page, Params p) throws Exception {
		int mod = p.number("Mod");
		switch (page) {
			case "frmhome": return home();
			case "frmcategory": return category(p.number("id"));
			case "frmproduct": return mod == 1 ? filters(p.number("CategoryId")) : mod == 4 ? products(p) : fail("Unknown Mod " + mod);
			case "frmproductdetail": return productDetail(p.number("Id"));
			case "frmdetail": return specPage(p.number("Id"));
			case "frmcartget": return mod == 1 ? map("Count", count("SELECT COUNT(*) FROM Cart WHERE CustomerId = ?", p.number("CustomerId"))) : cart(p.number("CustomerId"));
			case "frmcartpost": return cartPost(mod, p);
			case "frmfavoriteget": return map("status", true, "DatafavoriteDetail", products(select("SELECT v.* FROM ProductView v JOIN Favourite f ON f.ProductId = v.Id WHERE f.CustomerId = ? ORDER BY v.Id", p.number("CustomerId"))));
			case "frmfavoritepost": return favouritePost(mod, p);
			case "frmotp": return otp(p);
			case "frmregistation": return registration(mod, p);
			case "frmratereview": return rateReview(p);
			case "frmsale": return sale(p);
			case "frmorderlist": return orderList(p.number("CustomerId"));
			case "frmorderdetail": return orderDetail(p.number("OrderId"));
			case "frmordercancel": return orderCancel(p.number("Id"));
			case "frmwallet": return wallet(p.number("CustomerId"));
			case "frmraval": return referral(p.number("CustomerId"));
			case "frmfeedback": return feedback(p.text("Queary"));
			case "frmcontact": {
				Map<String, Object> r = firstRow("SELECT Name, Email, Mobile, Address FROM Shop");
				return r == null ? fail("No contact details") : with(pick(r, "Name", "Email", "Mobile", "Address"), "status", true);
			}
			case "frmmobid": {
				int n = update("UPDATE Customer SET MobId = ? WHERE Id = ?", p.text("MobIdValue"), p.number("CustomerId"));
				return n > 0 ? map("status", true, "msg", "Device registered") : fail("Unknown customer");
			}
			default: return null;
		}
	}

	/** frmHome (GET): banners of the home page, categories, products of sections 1-4 (up to 10 each). */
	static Object home() throws SQLException {
		return map("status", true,
				"DataProduct", products(select("SELECT * FROM (SELECT v.*, ROW_NUMBER() OVER (PARTITION BY ViewonApp ORDER BY Id) AS Rn"
						+ " FROM ProductView v WHERE ViewonApp BETWEEN 1 AND 4) t WHERE Rn <= 10 ORDER BY ViewonApp, Id")),
				"DataCategory", picks(select("SELECT Id, Name FROM Category ORDER BY Id"), "Id", "Name"),
				"DataBanner", picks(select("SELECT Id, Image FROM Banner WHERE CategoryId = 0 ORDER BY Id"), "Id", "Image"));
	}

	/** frmCategory {"id"}: the category's banners and its products of sections 0-3 (up to 10 each). */
	static Object category(int id) throws SQLException {
		if (firstRow("SELECT Id FROM Category WHERE Id = ?", id) == null) return fail("No such category");
		List<Map<String, Object>> banners = select("SELECT Id, Image FROM Banner WHERE CategoryId = ? ORDER BY Id", id);
		if (banners.isEmpty()) banners = select("SELECT Id, Image FROM Banner WHERE CategoryId = 0 ORDER BY Id");
		return map("status", true,
				"DataProduct", products(select("SELECT * FROM (SELECT v.*, ROW_NUMBER() OVER (PARTITION BY ViewonApp ORDER BY Id) AS Rn"
						+ " FROM ProductView v WHERE CategoryId = ? AND ViewonApp BETWEEN 0 AND 3) t WHERE Rn <= 10 ORDER BY ViewonApp, Id", id)),
				"DataBanner", picks(banners, "Id", "Image"));
	}

	/** frmProduct Mod 1 {CategoryId}: filter options found among the category's products (0: all), with counts. */
	@SuppressWarnings("unchecked")
	static Object filters(int cat) throws SQLException {
		if (cat != 0 && firstRow("SELECT Id FROM Category WHERE Id = ?", cat) == null) return fail("No such category");
		Map<String, Object> out = map("status", true, "dataSubCategory", picks(select("SELECT s.Id, s.Name, COUNT(*) AS Cnt FROM SubCategory s"
				+ " JOIN Product p ON p.SubCategoryId = s.Id WHERE ? = 0 OR p.CategoryId = ? GROUP BY s.Id, s.Name ORDER BY s.Id", cat, cat), "Id", "Name", "Cnt"));
		String[][] kinds = {{"dataBrand", "Brand", "BrandId"}, {"dataColor", "Color", "Color"}, {"dataSize", "Size", "Size"},
				{"dataCamera", "Camera", "Camera"}, {"dataCapacity", "Capacity", "Capacity"}};
		for (String[] k : kinds) // k[2] is a fixed column name from this table, never from the request
			out.put(k[0], picks(select("SELECT a.Id, a.Name, COUNT(*) AS Cnt FROM Attr a JOIN Product p ON p." + k[2] + " = a.Id"
					+ " WHERE a.Kind = ? AND (? = 0 OR p.CategoryId = ?) GROUP BY a.Id, a.Name ORDER BY a.Id", k[1], cat, cat), "Id", "Name", "Cnt"));
		for (Object list : out.values())
			if (list instanceof List) for (Object r : (List<?>) list) ((Map<String, Object>) r).put("Count", ((Map<String, Object>) r).remove("Cnt"));
		return out;
	}

	/**
	 * frmProduct Mod 4: the app's SQL fragments appended to the product query, 15 a page from
	 * startIndex. A typed search comes as ProductsearchValue, bound to the placeholder of the
	 * Productsearch fragment. status false carries Data (the query ran); status true + msg: no
	 * further page or a failed query (that is how the app's callers read it).
	 */
	static Object products(Params p) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ProductView WHERE 1=1");
		for (String k : FRAGMENTS) {
			sql.append(' ').append(p.text(k));
		}
		sql.append(" ORDER BY Id LIMIT 15 OFFSET ?");
		int start = Math.max(0, p.number("startIndex"));
		List<Object> args = new ArrayList<>();
		if (p.containsKey("ProductsearchValue")) args.add(p.text("ProductsearchValue"));
		args.add(start);
		List<Map<String, Object>> rows;
		try {
			rows = select(sql.toString(), args.toArray());
		} catch (SQLException e) {
			return map("status", true, "msg", "Invalid filter: " + e.getMessage().split("\n")[0]);
		}
		if (rows.isEmpty() && start > 0) return map("status", true, "msg", "No more products");
		return map("status", false, "Data", products(rows));
	}

	static final String DETAIL_SQL = "SELECT v.*, c.Name AS CategoryName, s.Name AS SubCategoryName, b.Name AS BrandName,"
			+ " z.Name AS SizeName, k.Name AS CameraName, y.Name AS CapacityName, o.Name AS ColorName FROM ProductView v"
			+ " JOIN Category c ON c.Id = v.CategoryId LEFT JOIN SubCategory s ON s.Id = v.SubCategoryId"
			+ " LEFT JOIN Attr b ON b.Kind = 'Brand' AND b.Id = v.BrandId LEFT JOIN Attr z ON z.Kind = 'Size' AND z.Id = v.Size"
			+ " LEFT JOIN Attr k ON k.Kind = 'Camera' AND k.Id = v.Camera LEFT JOIN Attr y ON y.Kind = 'Capacity' AND y.Id = v.Capacity"
			+ " LEFT JOIN Attr o ON o.Kind = 'Color' AND o.Id = v.Color WHERE v.Id = ?";

	/** frmProductDetail (multipart Id): the product with names of its attributes, gallery and similar items. */
	static Object productDetail(int id) throws SQLException {
		Map<String, Object> r = firstRow(DETAIL_SQL, id);
		if (r == null) return fail("Product not found");
		Map<String, Object> out = product(r);
		out.put("status", true);
		out.putAll(pick(r, "CategoryId", "SubCategoryId"));
		String[][] names = {{"Category", "CategoryName"}, {"SubCategory", "SubCategoryName"}, {"Brand", "BrandName"}, {"Size", "SizeName"},
				{"Camera", "CameraName"}, {"Capacity", "CapacityName"}, {"Color", "ColorName"}};
		for (String[] n : names) out.put(n[0], r.get(n[1]) == null ? "" : r.get(n[1]));
		out.put("DataImage", picks(select("SELECT Id, Image FROM ProductImage WHERE ProductId = ? ORDER BY Id", id), "Id", "Image"));
		out.put("SimilarProductModel", products(select("SELECT * FROM ProductView WHERE CategoryId = ? AND Id <> ?"
				+ " AND (BrandId = ? OR SubCategoryId = ?) ORDER BY ABS(Sp - ?), Id LIMIT 6", r.get("CategoryId"), id, r.get("BrandId"), r.get("SubCategoryId"), r.get("Sp"))));
		return out;
	}

	/** frmDetail.aspx?Id=N (GET, shown in the detail screen's WebView): the product's spec sheet. */
	static Object specPage(int id) throws SQLException {
		Map<String, Object> r = firstRow(DETAIL_SQL, id);
		if (r == null) return "<!DOCTYPE html><html><body><p>Product not found</p></body></html>";
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>").append(escapeHtml(r.get("Name"))).append("</title></head><body><h3>").append(escapeHtml(r.get("Name")))
				.append("</h3><table border=\"1\" cellpadding=\"4\" style=\"border-collapse:collapse\">");
		int stock = ((Number) r.get("Stock")).intValue(), soldout = ((Number) r.get("Soldout")).intValue();
		Object[] rows = {"Code", r.get("Code"), "Category", r.get("CategoryName"), "Type", r.get("SubCategoryName"), "Brand", r.get("BrandName"),
				"Size", r.get("SizeName"), "Camera", r.get("CameraName"), "Storage", r.get("CapacityName"), "Colour", r.get("ColorName"),
				"MRP", "Rs. " + r.get("MRP"), "Price", "Rs. " + r.get("Sp"), "Availability", soldout == 1 ? "Sold out" : stock > 0 ? stock + " in stock" : "Out of stock"};
		for (int i = 0; i < rows.length; i += 2)
			if (rows[i + 1] != null) b.append("<tr><th align=\"left\">").append(rows[i]).append("</th><td>").append(escapeHtml(rows[i + 1])).append("</td></tr>");
		b.append("</table><ul>");
		for (String f : String.valueOf(r.get("Spec") == null ? "" : r.get("Spec")).split(";"))
			if (!f.isBlank()) b.append("<li>").append(escapeHtml(f.trim())).append("</li>");
		return b.append("</ul></body></html>").toString();
	}

	// ---------------------------------------------------------------- cart & favourites

	/** frmCartGet Mod 0: the customer's cart rows (Id = product id); status false when empty. */
	static Object cart(int cid) throws SQLException {
		List<Map<String, Object>> rows = select("SELECT c.ProductId AS Id, p.Name, p.Sp AS Price, c.Quantity, p.Sp * c.Quantity AS Net"
				+ " FROM Cart c JOIN Product p ON p.Id = c.ProductId WHERE c.CustomerId = ? ORDER BY c.ProductId", cid);
		if (rows.isEmpty()) return fail("No Item in Cart");
		return map("status", true, "DataCartDetail", picks(rows, "Id", "Name", "Price", "Quantity", "net"));
	}

	/** frmCartPost: mod 0 adds ProductId x Quantity (one row per product), Mod 2 removes product Id. */
	static Object cartPost(int mod, Params p) throws SQLException {
		int cid = p.number("CustomerId");
		if (firstRow("SELECT Id FROM Customer WHERE Id = ?", cid) == null) return status(false, "Please sign in");
		if (mod == 2) {
			int n = update("DELETE FROM Cart WHERE CustomerId = ? AND ProductId = ?", cid, p.number("Id"));
			return status(n > 0, n > 0 ? "Removed from cart" : "Not in cart");
		}
		if (mod != 0) return status(false, "Unknown Mod " + mod);
		int pid = p.number("ProductId"), qty = p.number("Quantity");
		if (firstRow("SELECT Id FROM Product WHERE Id = ?", pid) == null) return status(false, "Product not found");
		Map<String, Object> row = firstRow("SELECT Quantity FROM Cart WHERE CustomerId = ? AND ProductId = ?", cid, pid);
		if (row == null) update("INSERT INTO Cart (CustomerId, ProductId, Quantity) VALUES (?, ?, ?)", cid, pid, qty);
		else update("UPDATE Cart SET Quantity = Quantity + ? WHERE CustomerId = ? AND ProductId = ?", qty, cid, pid);
		return status(true, "Added to cart");
	}

	/** frmfavoritePost: mod 0 with Id 0 adds ProductId, with Id 2 removes it; Mod 2 removes product Id. */
	static Object favouritePost(int mod, Params p) throws SQLException {
		int cid = p.number("CustomerId");
		if (firstRow("SELECT Id FROM Customer WHERE Id = ?", cid) == null) return status(false, "Please sign in");
		int pid = mod == 2 ? p.number("Id") : p.number("ProductId");
		if (mod == 2 || (mod == 0 && p.number("Id") == 2)) {
			int n = update("DELETE FROM Favourite WHERE CustomerId = ? AND ProductId = ?", cid, pid);
			return status(n > 0, n > 0 ? "Removed from favourites" : "Not a favourite");
		}
		if (mod != 0 || p.number("Id") != 0) return status(false, "Unknown request");
		if (firstRow("SELECT Id FROM Product WHERE Id = ?", pid) == null) return status(false, "Product not found");
		update("MERGE INTO Favourite (CustomerId, ProductId) KEY (CustomerId, ProductId) VALUES (?, ?)", cid, pid);
		return status(true, "Added to favourites");
	}

	/** frmRateReview {Name, ProductId, Title, Review, Rating}: stores the review as the app sends it. */
	static Object rateReview(Params p) throws SQLException {
		int pid = p.number("ProductId");
		if (firstRow("SELECT Id FROM Product WHERE Id = ?", pid) == null) return status(false, "Product not found");
		update("INSERT INTO Review (ProductId, Name, Title, Review, Rating) VALUES (?, ?, ?, ?, ?)", pid, p.text("Name"), p.text("Title"), p.text("Review"), p.number("Rating"));
		return status(true, "Your Review has been submitted successfully");
	}

	// ---------------------------------------------------------------- customers

	/** frmOTP: {Mobileno} sends an OTP to a registered number; {CustomerId, OTP} checks it and signs in. */
	static Object otp(Params p) throws SQLException {
		String code = p.text("OTP").trim();
		if (!code.isEmpty()) {
			int cid = p.number("CustomerId");
			if (firstRow("SELECT Id FROM Customer WHERE Id = ? AND Otp = ?", cid, code) == null) return fail("Invalid OTP");
			update("UPDATE Customer SET Otp = NULL WHERE Id = ?", cid);
			return map("status", true, "DataCustomer", customer(cid));
		}
		Map<String, Object> c = firstRow("SELECT Id, Mobile FROM Customer WHERE Mobile = ?", p.text("Mobileno").trim());
		if (c == null) return fail("This mobile number is not registered");
		sendOtp(((Number) c.get("Id")).intValue(), (String) c.get("Mobile"));
		return map("status", true, "CustomerId", c.get("Id"), "msg", "OTP sent");
	}

	/** Stores a new 6-digit OTP and "sends" the SMS by printing it on stdout. */
	static void sendOtp(int cid, String mobile) throws SQLException {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		update("UPDATE Customer SET Otp = ? WHERE Id = ?", code, cid);
		System.out.println("SMS to " + mobile + ": Your OTP is " + code);
		System.out.flush();
	}

	/** frmRegistation Mod 1-9. */
	static Object registration(int mod, Params p) throws SQLException {
		switch (mod) {
			case 1: { // full registration with password and location ids
				String err = register(p.text("Name"), p.text("Email"), p.text("Mobile"), p.text("SponserCode"), false);
				if (err != null) return fail(err);
				int cid = idOf("SELECT Id FROM Customer WHERE Mobile = ?", p.text("Mobile").trim());
				update("UPDATE Customer SET Password = ?, Address = ?, CityId = ?, StateId = ?, CountryId = ?, Pinno = ? WHERE Id = ?",
						p.text("Password"), p.text("Address"), place("City", p.number("CityId")), place("State", p.number("StateId")), place("Country", p.number("CountryId")), p.text("Pinno"), cid);
				return map("status", true, "msg", "Successfully Saved");
			}
			case 2: { // forgotten password: "mailed" to the account's address by printing it on stdout
				Map<String, Object> c = firstRow("SELECT Email, Password FROM Customer WHERE LOWER(Email) = LOWER(?) AND Password IS NOT NULL", p.text("Email").trim());
				if (c == null) return fail("Invalid Email");
				System.out.println("Mail to " + c.get("Email") + ": Your password is " + c.get("Password"));
				System.out.flush();
				return map("status", true, "msg", "Password sent");
			}
			case 3: {
				Map<String, Object> c = firstRow("SELECT Id FROM Customer WHERE LOWER(Email) = LOWER(?) AND Password = ?", p.text("Email").trim(), p.text("Password"));
				return c == null ? fail("Invalid Email or Password") : map("status", true, "DataCustomer", customer(((Number) c.get("Id")).intValue()));
			}
			case 4: return map("status", true, "DataLocation", picks(select("SELECT Id, Name FROM Country ORDER BY Id"), "Id", "Name"));
			case 5: return map("status", true, "DataLocation", picks(select("SELECT Id, Name FROM State WHERE CountryId = ? ORDER BY Id", p.number("CountryId")), "Id", "Name"));
			case 6: return map("status", true, "DataLocation", picks(select("SELECT Id, Name FROM City WHERE StateId = ? ORDER BY Id", p.number("StateId")), "Id", "Name"));
			case 7: {
				int cid = p.number("Id");
				if (firstRow("SELECT Id FROM Customer WHERE Id = ?", cid) == null) return fail("Unknown customer");
				return map("status", true, "WalletAmount", balance(cid));
			}
			case 8: { // sign-up by mobile: then the OTP is sent
				String err = register(p.text("Name"), p.text("Email"), p.text("Mobile"), p.text("SponsorCode"), true);
				if (err != null) return fail(err);
				String mobile = p.text("Mobile").trim();
				sendOtp(idOf("SELECT Id FROM Customer WHERE Mobile = ?", mobile), mobile);
				return map("status", true, "msg", "OTP sent");
			}
			case 9: {
				Map<String, Object> c = firstRow("SELECT Id FROM Customer WHERE Mobile = ? AND Otp = ?", p.text("Mobile").trim(), p.text("Otp").trim());
				if (c == null || p.text("Otp").isBlank()) return fail("Invalid OTP");
				int cid = ((Number) c.get("Id")).intValue();
				update("UPDATE Customer SET Otp = NULL WHERE Id = ?", cid);
				return map("status", true, "DataCustomer", customer(cid));
			}
			default: return fail("Unknown Mod " + mod);
		}
	}

	/** A location id, or null when 0 or unknown. */
	static Integer place(String table, int id) throws SQLException {
		return firstRow("SELECT Id FROM " + table + " WHERE Id = ?", id) == null ? null : id;
	}

	/**
	 * Creates a customer with three referral codes; a sponsor code must be an unused referral code
	 * (strict) or is ignored when not one (Mod 1 always sends "1"). Returns an error message or null.
	 */
	static String register(String name, String email, String mobile, String sponsor, boolean strict) throws SQLException {
		name = name.trim();
		email = email.trim();
		mobile = mobile.trim();
		sponsor = sponsor.trim();
		if (firstRow("SELECT Id FROM Customer WHERE Mobile = ?", mobile) != null) return "This mobile number is already registered, please sign in";
		if (firstRow("SELECT Id FROM Customer WHERE LOWER(Email) = LOWER(?)", email) != null) return "Email Already Exist";
		Map<String, Object> code = sponsor.isEmpty() ? null : firstRow("SELECT Code, CustomerId FROM ReferCode WHERE UPPER(Code) = UPPER(?) AND UsedBy IS NULL", sponsor);
		if (code == null && strict && !sponsor.isEmpty()) return "Invalid or already used referral code";
		int cid = insertAndGetId("INSERT INTO Customer (Name, Mobile, Email, SponsorId) VALUES (?, ?, ?, ?)", name, mobile, email, code == null ? null : code.get("CustomerId"));
		for (int slot = 1; slot <= 3; slot++)
			update("INSERT INTO ReferCode (Code, CustomerId, Slot) VALUES (?, ?, ?)", String.format("REF%04d%d", cid, slot), cid, slot);
		if (code != null) update("UPDATE ReferCode SET UsedBy = ? WHERE Code = ?", cid, code.get("Code"));
		return null;
	}

	/** DataCustomer: the profile the sign-in screens store. */
	static Map<String, Object> customer(int cid) throws SQLException {
		Map<String, Object> c = firstRow("SELECT c.Id AS CustomerId, c.Name, c.Mobile, c.Email, c.Address, ci.Name AS City, st.Name AS State,"
				+ " co.Name AS Country, c.Pinno, sp.Name AS SponsorName, (SELECT r.Code FROM ReferCode r WHERE r.UsedBy = c.Id) AS SponsorCode"
				+ " FROM Customer c LEFT JOIN City ci ON ci.Id = c.CityId LEFT JOIN State st ON st.Id = c.StateId"
				+ " LEFT JOIN Country co ON co.Id = c.CountryId LEFT JOIN Customer sp ON sp.Id = c.SponsorId WHERE c.Id = ?", cid);
		Map<String, Object> out = pick(c, "CustomerId", "Name", "Mobile", "Email", "Address", "City", "State", "Country", "Pinno", "SponsorCode", "SponsorName");
		out.put("WalletAmount", balance(cid));
		out.putAll(referCodes(cid));
		return out;
	}

	/** ReferCode1..3, ReferCode1use..3 ("True"/"False"), ReferCodeUser1..3 (who used it). */
	static Map<String, Object> referCodes(int cid) throws SQLException {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map<String, Object> r : select("SELECT r.Slot, r.Code, u.Name FROM ReferCode r LEFT JOIN Customer u ON u.Id = r.UsedBy WHERE r.CustomerId = ? ORDER BY r.Slot", cid)) {
			Object slot = r.get("Slot");
			out.put("ReferCode" + slot, r.get("Code"));
			out.put("ReferCode" + slot + "use", r.get("Name") == null ? "False" : "True");
			out.put("ReferCodeUser" + slot, r.get("Name") == null ? "" : r.get("Name"));
		}
		return out;
	}

	static Object referral(int cid) throws SQLException {
		if (firstRow("SELECT Id FROM Customer WHERE Id = ?", cid) == null) return fail("Unknown customer");
		return with(referCodes(cid), "status", true);
	}

	static int balance(int cid) throws SQLException {
		return count("SELECT COALESCE(SUM(Cr - Dr), 0) FROM WalletTxn WHERE CustomerId = ?", cid);
	}

	/** frmWallet: balance (Amount) and statement (WalletDetail). */
	static Object wallet(int cid) throws SQLException {
		if (firstRow("SELECT Id FROM Customer WHERE Id = ?", cid) == null) return fail("Unknown customer");
		List<Map<String, Object>> rows = select("SELECT Cr, Dr, OrderId, Description, FORMATDATETIME(Created, 'dd/MM/yyyy') AS Dt"
				+ " FROM WalletTxn WHERE CustomerId = ? ORDER BY Created DESC, Id DESC", cid);
		List<Object> detail = new ArrayList<>();
		for (Map<String, Object> r : rows)
			detail.add(map("Cr", r.get("Cr"), "Dr", r.get("Dr"), "OrderId", r.get("OrderId"), "description", r.get("Description"), "Date", r.get("Dt")));
		return map("status", true, "Amount", balance(cid), "WalletDetail", detail);
	}

	static Object feedback(String query) throws SQLException {
		if (query.isBlank()) return fail("Please enter the Query");
		update("INSERT INTO Feedback (Query) VALUES (?)", query.trim());
		return map("status", true, "msg", "Your query has been submitted successfully");
	}

	// ---------------------------------------------------------------- orders

	/**
	 * frmSale: stores the order, its lines and its payments as the app sends them (the wallet part
	 * is debited as a statement entry), takes the stock and the ordered products out of the
	 * customer's cart, and answers Orderno.
	 */
	static Object sale(Params p) throws SQLException {
		int cid = p.number("CustomerId");
		if (firstRow("SELECT Id FROM Customer WHERE Id = ?", cid) == null) return fail("Please sign in");
		List<Params> lines = p.list("DataSaleDetail");
		if (lines.isEmpty()) return fail("No products in the order");
		int oid = insertAndGetId("INSERT INTO Orders (CustomerId, Quantity, Amount, NetAmount) VALUES (?, ?, ?, ?)",
				cid, p.number("Quantity"), p.number("Amount"), p.number("NetAmount"));
		String bill = "B" + (1000 + oid);
		update("UPDATE Orders SET BillNo = ? WHERE Id = ?", bill, oid);
		for (Params l : lines) {
			int pid = l.number("ProductId");
			update("INSERT INTO OrderLine (OrderId, ProductId, Price, Quantity, Amount, NetAmount) VALUES (?, ?, ?, ?, ?, ?)",
					oid, pid, l.number("Price"), l.number("Quantity"), l.number("Amount"), l.number("NetAmount"));
			update("UPDATE Product SET Stock = Stock - ? WHERE Id = ?", l.number("Quantity"), pid);
			update("DELETE FROM Cart WHERE CustomerId = ? AND ProductId = ?", cid, pid);
		}
		int fromWallet = 0;
		for (Params pay : p.list("DataSalePayment")) {
			update("INSERT INTO OrderPayment (OrderId, PaymentBy, Price) VALUES (?, ?, ?)", oid, pay.number("PaymentBy"), pay.number("Price"));
			if (pay.number("PaymentBy") == 0) fromWallet += pay.number("Price");
		}
		if (fromWallet > 0) {
			update("INSERT INTO WalletTxn (CustomerId, OrderId, Dr, Description) VALUES (?, ?, ?, ?)", cid, oid, fromWallet, "Paid for order " + bill);
		}
		return map("status", true, "Orderno", oid, "msg", "Order " + bill + " placed");
	}

	static Object orderList(int cid) throws SQLException {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : select("SELECT Id, Quantity, NetAmount, BillNo, Status, FORMATDATETIME(Created, 'dd/MM/yyyy') AS Dt"
				+ " FROM Orders WHERE CustomerId = ? ORDER BY Id DESC", cid))
			out.add(map("Id", r.get("Id"), "Quantity", r.get("Quantity"), "NetAmount", r.get("NetAmount"), "BillNo", r.get("BillNo"), "statuss", r.get("Status"), "Date", r.get("Dt")));
		return out.isEmpty() ? fail("No Transaction") : map("status", true, "Data", out);
	}

	static Object orderDetail(int oid) throws SQLException {
		if (firstRow("SELECT Id FROM Orders WHERE Id = ?", oid) == null) return fail("Order not found");
		List<Object> pays = new ArrayList<>();
		for (Map<String, Object> r : select("SELECT PaymentBy, SUM(Price) AS Total FROM OrderPayment WHERE OrderId = ? GROUP BY PaymentBy ORDER BY PaymentBy", oid))
			pays.add(map("PaymentBy", ((Number) r.get("PaymentBy")).intValue() == 0 ? "wallet" : "Cash", "Price", r.get("Total")));
		return map("status", true,
				"Data", picks(select("SELECT p.Code, p.Name AS Product, l.Price, l.Quantity, l.NetAmount FROM OrderLine l JOIN Product p ON p.Id = l.ProductId"
						+ " WHERE l.OrderId = ? ORDER BY l.Id", oid), "Code", "Product", "Price", "Quantity", "NetAmount"),
				"PaymentData", pays);
	}

	/** frmOrderCancel {Id}: refused for approved, delivered or cancelled orders; puts the stock back and refunds the wallet part. */
	static Object orderCancel(int oid) throws SQLException {
		Map<String, Object> o = firstRow("SELECT CustomerId, BillNo, Status FROM Orders WHERE Id = ?", oid);
		if (o == null) return fail("Order not found");
		String st = (String) o.get("Status");
		if (!st.equals("Pending")) return fail("Order is " + st + ", it can't be cancelled");
		update("UPDATE Orders SET Status = 'Cancelled' WHERE Id = ?", oid);
		update("UPDATE Product p SET Stock = Stock + (SELECT SUM(l.Quantity) FROM OrderLine l WHERE l.OrderId = ? AND l.ProductId = p.Id)"
				+ " WHERE Id IN (SELECT ProductId FROM OrderLine WHERE OrderId = ?)", oid, oid);
		int refund = count("SELECT COALESCE(SUM(Price), 0) FROM OrderPayment WHERE OrderId = ? AND PaymentBy = 0", oid);
		if (refund > 0)
			update("INSERT INTO WalletTxn (CustomerId, OrderId, Cr, Description) VALUES (?, ?, ?, ?)", o.get("CustomerId"), oid, refund, "Refund for cancelled order " + o.get("BillNo"));
		return map("status", true, "msg", "Product has been cancelled");
	}

	// ---------------------------------------------------------------- helpers

	static List<Object> products(List<Map<String, Object>> rows) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : rows) out.add(product(r));
		return out;
	}

	/** A product row as ProductItem reads it: Ratter a string, Ratting a number. */
	static Map<String, Object> product(Map<String, Object> r) {
		Map<String, Object> o = pick(r, PRODUCT_KEYS);
		o.put("Ratter", String.valueOf(r.get("Ratter")));
		o.put("Ratting", Math.round(((Number) r.get("Ratting")).doubleValue() * 10) / 10.0);
		return o;
	}

	static Map<String, Object> fail(String msg) { return map("status", false, "msg", msg); }

	/** Answer of the pages whose callers read optString("Status"). */
	static Map<String, Object> status(boolean ok, String msg) { return map("Status", ok ? "True" : "False", "msg", msg); }

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static Map<String, Object> with(Map<String, Object> o, String k, Object v) {
		Map<String, Object> out = map(k, v);
		out.putAll(o);
		return out;
	}

	/** The named columns of a row, keyed as named (rows are case-insensitive); null becomes "". */
	static Map<String, Object> pick(Map<String, Object> r, String... keys) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : keys) o.put(k, r.get(k) == null ? "" : r.get(k));
		return o;
	}

	static List<Object> picks(List<Map<String, Object>> rows, String... keys) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : rows) out.add(pick(r, keys));
		return out;
	}

	static PreparedStatement prepare(String sql, int keys, Object... args) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql, keys);
		for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
		return ps;
	}

	static List<Map<String, Object>> select(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> out = new ArrayList<>();
		try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> r = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
				for (int c = 1; c <= md.getColumnCount(); c++) r.put(md.getColumnLabel(c), rs.getObject(c));
				out.add(r);
			}
		}
		return out;
	}

	static Map<String, Object> firstRow(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = select(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static int count(String sql, Object... args) throws SQLException {
		return ((Number) firstRow(sql, args).values().iterator().next()).intValue();
	}

	static int idOf(String sql, Object... args) throws SQLException { return count(sql, args); }

	static int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, args)) { return ps.executeUpdate(); }
	}

	static int insertAndGetId(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, Statement.RETURN_GENERATED_KEYS, args)) {
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	static String escapeHtml(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- JSON

	/** Request parameters, keys case-insensitive ("Mod"/"mod"); numbers accepted as numbers or strings. */
	static final class Params extends TreeMap<String, Object> {
		private static final long serialVersionUID = 1L;

		Params() { super(String.CASE_INSENSITIVE_ORDER); }

		String text(String k) {
			Object o = get(k);
			if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
			return o == null ? "" : o.toString();
		}

		int number(String k) {
			Object o = get(k);
			if (o instanceof Number) return ((Number) o).intValue();
			try {
				return (int) Double.parseDouble(text(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		List<Params> list(String k) {
			List<Params> out = new ArrayList<>();
			if (get(k) instanceof List) for (Object o : (List<?>) get(k)) if (o instanceof Params) out.add((Params) o);
			return out;
		}
	}

	/** Minimal JSON reader: objects become Params, arrays List, numbers Long or Double. */
	static final class JsonReader {
		final String text;
		int position;

		JsonReader(String text) { this.text = text; }

		char next() {
			while (Character.isWhitespace(text.charAt(position))) position++;
			return text.charAt(position);
		}

		Object value() {
			char c = next();
			if (c == '{') {
				position++;
				Params o = new Params();
				if (next() == '}') {
					position++;
					return o;
				}
				while (true) {
					String k = (String) value();
					if (next() != ':') throw new IllegalArgumentException("':' expected at " + position);
					position++;
					o.put(k, value());
					c = next();
					position++;
					if (c == '}') return o;
					if (c != ',') throw new IllegalArgumentException("',' expected at " + position);
				}
			}
			if (c == '[') {
				position++;
				List<Object> a = new ArrayList<>();
				if (next() == ']') {
					position++;
					return a;
				}
				while (true) {
					a.add(value());
					c = next();
					position++;
					if (c == ']') return a;
					if (c != ',') throw new IllegalArgumentException("',' expected at " + position);
				}
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (position++; (c = text.charAt(position++)) != '"';) {
					if (c != '\\') {
						b.append(c);
						continue;
					}
					c = text.charAt(position++);
					if (c == 'u') {
						b.append((char) Integer.parseInt(text.substring(position, position + 4), 16));
						position += 4;
					} else {
						b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
					}
				}
				return b.toString();
			}
			for (String w : new String[] {"true", "false", "null"}) {
				if (text.startsWith(w, position)) {
					position += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			}
			int st = position;
			while (position < text.length() && "+-0123456789.eE".indexOf(text.charAt(position)) >= 0) position++;
			String n = text.substring(st, position);
			if (n.isEmpty()) throw new IllegalArgumentException("Bad JSON at " + st);
			return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
		}
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	static void write(StringBuilder b, Object o) {
		if (o == null) b.append("null");
		else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object v : (List<?>) o) {
				b.append(sep);
				write(b, v);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) b.append(o);
		else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}
}
