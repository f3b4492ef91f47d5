/*
 * Stand-in for the app's API server, for tests only (compiled with the tests from stubs/, never part of the app).
 *
 * It serves, under /App/ on loopback, every route of the app's Retrofit interface that the app calls (the five that
 * nothing calls are left out), from in-memory state: accounts, organizations, branches, terminals, items and stock,
 * warehouse movements, shifts, receipts, cash drops, customers, policies. Replies carry every non-null field of the
 * app's DTO classes (keys as their @SerializedName or property names; Gson leaves nulls out, read back as null).
 *
 * Use from a test:
 *   ApiStandIn.start()      // starts once per class loader (kept running), clears all state and sets the system
 *                           // property "api.base.url", which RetrofitClient reads on every request
 *   ApiStandIn.baseUrl      // http://127.0.0.1:<port>/App/
 *   ApiStandIn.seedAccount(...), seedStaff(...), seedItem(...), seedCustomer(...),
 *   seedPolicy(...)         // data the real server would already hold
 *
 * Billing answers unpaid: an organization, registered or seeded, has no live plan (expired past its grace days) unless
 * the test gives it one, seedAccount(..., subscriptionDays = N), and process_upgrade.php refuses unless the test has
 * first called recordPayment(orgId, reference) for the reference the app sends.
 */
package com.example.test

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.mindrot.jbcrypt.BCrypt

private typealias Reply = Map<String, Any?>

object ApiStandIn : Dispatcher() {
    /** Ids of a seeded account: its organization, owner, main branch and first terminal. */
    data class Account(val orgId: Int, val userId: Int, val branchId: Int, val terminalId: Int)

    private val server = MockWebServer()
    private var started = false
    private val gson = Gson()
    val baseUrl: String get() = server.url("/App/").toString()

    @Synchronized
    fun start(): ApiStandIn {
        if (!started) {
            server.dispatcher = this
            server.start(InetAddress.getLoopbackAddress(), 0)
            started = true
        }
        reset()
        System.setProperty("api.base.url", baseUrl)
        return this
    }

    // ---------------------------------------------------------------- state
    private class Org(val id: Int, var name: String, var phone: String?) {
        var currency = "MWK"; var type: String? = null; var city: String? = null; var address: String? = null
        var planId = 1; var subStatus = "expired"; var subExpires = stamp(-4); var regStatus = "pending"  // unpaid: past 3 grace days
        var pendingPhone: String? = null; val syncKey = UUID.randomUUID().toString(); val kyc = mutableMapOf<String, String>()
    }
    private class Usr(val id: Int, var orgId: Int, var branchId: Int?, var fullName: String, var email: String,
                      var phone: String?, var password: String, var roleName: String, var features: Set<Int>) {
        var pinHash: String? = null; var pinChanged = 0; var active = 1; var suspended = 0; var deleted = 0
        var managerPin = ""; var token: String? = null; var deviceId: String? = null
        val roleId get() = when (roleName) { "Super Admin" -> 1; "Shop Manager" -> 2; else -> 3 }
    }
    private class Branch(val id: Int, val orgId: Int, var name: String, var mraSiteId: String?, var contact: String?,
                         var address: String?, var managerId: Int?, val createdAt: String = stamp())
    private class Terminal(val id: Int, val orgId: Int, var branchId: Int?, var name: String) {
        var status = "closed"; var userId: Int? = null; var opening: Double? = null; var expected: Double? = null
        var openedAt: String? = null; var closedAt: String? = null; var token: String? = null; var sig: String? = null
        var locked = false
    }
    private class Item(val id: Int, val orgId: Int, var name: String, var category: String, var code: String?, var barcode: String?)
    /** branchId 0 = the organization's warehouse. */
    private class Stock(val id: Int, val item: Item, val branchId: Int, var qty: Double, var sell: Double, var buy: Double) {
        var batch: String? = null; var expiry: String? = null; var minAlert = 5.0; var uom = "pcs"; var site = "Main"
        var updated = stamp()
    }
    /** qty is signed: positive into the stock, negative out of it. */
    private class Move(val id: Int, val orgId: Int, val by: Int, val stock: Stock, val type: String, val qty: Double,
                       val from: String, val to: Int, val at: String = stamp())
    private class Shift(val id: Int, val orgId: Int, val branchId: Int, val terminalId: Int, val userId: Int, val key: String) {
        var opening = 0.0; var expected = 0.0; var closing: Double? = null; var status = "open"; var openedAt = stamp()
        var closedAt: String? = null; var handover = "pending"; var note: String? = null; var confirmedBy: Int? = null
        var confirmedAt: Long? = null; var dispute = 0; var sig: String? = null
    }
    private class Sale(val id: Int, val orgId: Int, val branchId: Int, val p: JsonObject, val sessionId: Int) {
        var note: String? = p.s("internal_note"); var items: List<JsonObject>? = null; var cost = 0.0
        val ref get() = p.s("offline_ref") ?: ""
        val amount get() = p.d("net_amount")
        val at get() = p.s("created_at") ?: stamp()
        val userId get() = p.i("user_id")
        val qty get() = items?.sumOf { it.d("qty") } ?: 0.0
    }
    private class Drop(val id: Int, val orgId: Int, val terminalId: Int, val sessionId: Int, val amount: Double,
                       val requester: Int, var status: String = "pending", val at: String = stamp())
    private class Command(val id: Int, val orgId: Int, val branchId: Int, val terminalId: Int, val type: String,
                          val payload: String, val at: Long = System.currentTimeMillis())

    private var nextId = 1
    private fun id() = nextId++
    private val orgs = mutableMapOf<Int, Org>()
    private val users = mutableListOf<Usr>()
    private val branches = mutableListOf<Branch>()
    private val terminals = mutableListOf<Terminal>()
    private val stocks = mutableListOf<Stock>()
    private val moves = mutableListOf<Move>()
    private val shifts = mutableListOf<Shift>()
    private val sales = mutableListOf<Sale>()
    private val drops = mutableListOf<Drop>()
    private val commands = mutableListOf<Command>()
    private val customers = mutableListOf<JsonObject>()
    private val links = mutableListOf<JsonObject>()
    private val policies = mutableListOf<Reply>()
    private var duplicates = 0
    private val payments = mutableSetOf<Pair<Int, String>>()

    /** Features the server offers; the keys are the ones the dashboard looks for. */
    private val features = listOf(1 to "pos_module", 2 to "inventory_management", 3 to "sales_monitoring_center",
        4 to "Management_Center", 5 to "manage_staff", 6 to "attendance_module", 7 to "billing_module")
    private val plans = listOf(plan(1, "Free", 0.0, 0.0, 2, 1, 1, false), plan(2, "Business", 15000.0, 4000.0, 10, 3, 5, true),
        plan(3, "Enterprise", 45000.0, 12000.0, 100, 20, 50, true))

    private fun plan(id: Int, name: String, month: Double, week: Double, users: Int, branches: Int, terms: Int, mra: Boolean) =
        mapOf("plan_id" to id, "plan_name" to name, "description" to "$name plan", "price_monthly" to month,
            "price_weekly" to week, "max_users" to users, "max_branches" to branches, "max_terminals" to terms,
            "has_mra_sync" to mra, "has_offline_pos" to true, "is_active" to true, "grace_period_days" to 3)

    @Synchronized
    private fun reset() {
        nextId = 1; orgs.clear(); users.clear(); branches.clear(); terminals.clear(); stocks.clear(); moves.clear()
        shifts.clear(); sales.clear(); drops.clear(); commands.clear(); customers.clear(); links.clear(); policies.clear()
        duplicates = 0; payments.clear()
    }

    // ---------------------------------------------------------------- seeding (data the real server already holds)
    /** An onboarded owner account with its organization, a main branch and one terminal. */
    @Synchronized
    fun seedAccount(email: String, password: String, fullName: String = "Test Owner", phone: String = "0888000001",
                    orgName: String = "Test Shop", pin: String? = null, suspended: Boolean = false, subscriptionDays: Int? = null): Account {
        val org = Org(id(), orgName, phone).also { orgs[it.id] = it; it.regStatus = "approved"; it.type = "Retail" }
        subscriptionDays?.let { org.subStatus = "active"; org.subExpires = stamp(it) }
        val b = Branch(id(), org.id, "Main Branch", "SITE-1", phone, "Main Street", null).also { branches += it }
        val t = Terminal(id(), org.id, b.id, "Till 1").also { terminals += it }
        val u = Usr(id(), org.id, b.id, fullName, email, phone, password, "Super Admin", features.map { it.first }.toSet())
        users += u; b.managerId = u.id; secure(u, pin, suspended)
        return Account(org.id, u.id, b.id, t.id)
    }

    /** A payment made for an organization under a reference; process_upgrade.php accepts that reference once. */
    @Synchronized
    fun recordPayment(orgId: Int, reference: String) { payments += orgId to reference }

    /** A staff account of an organization; returns its user id. */
    @Synchronized
    fun seedStaff(orgId: Int, email: String, password: String, fullName: String = "Test Cashier",
                  roleName: String = "Cashier", branchId: Int? = null, pin: String? = null, suspended: Boolean = false): Int {
        val u = Usr(id(), orgId, branchId, fullName, email, null, password, roleName, setOf(1)).also { users += it }
        secure(u, pin, suspended)
        return u.id
    }

    private fun secure(u: Usr, pin: String?, suspended: Boolean) {
        if (pin != null) { u.pinHash = BCrypt.hashpw(pin, BCrypt.gensalt()); u.pinChanged = 1 }
        if (suspended) u.suspended = 1
    }

    /** An item stocked in a branch; returns its item id. */
    @Synchronized
    fun seedItem(orgId: Int, branchId: Int, name: String, sellPrice: Double, qty: Double,
                 buyPrice: Double = sellPrice * 0.7, barcode: String? = null): Int {
        val item = Item(id(), orgId, name, "General", "P$nextId", barcode)
        stocks += Stock(id(), item, branchId, qty, sellPrice, buyPrice).also { it.site = "Branch_Allocated" }
        return item.id
    }

    /** A customer already known to the server; returns its customer id. */
    @Synchronized
    fun seedCustomer(orgId: Int, name: String, phone: String, branchId: Int = 0): Int {
        val cid = id()
        customers += tree(mapOf("customer_id" to cid, "org_id" to orgId, "home_branch_id" to branchId,
            "customer_code" to "CUST-$cid", "name" to name, "phone" to phone, "is_loyalty" to 0, "total_spend" to 0.0, "is_active" to 1))
        return cid
    }

    @Synchronized
    fun seedPolicy(title: String, description: String) {
        policies += mapOf("sectionIndex" to "${policies.size + 1}", "title" to title, "iconIdentifier" to "policy",
            "description" to description)
    }

    // ---------------------------------------------------------------- HTTP layer
    /**
     * Every request is read into one object q: query and form fields, multipart text parts (file part names go to
     * files) or a JSON object body; a JSON array body is passed on as body.
     */
    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val route = url.encodedPath.substringAfter("/App/", "")
        val bytes = request.body.readByteArray()
        val type = request.getHeader("Content-Type") ?: ""
        val q = JsonObject().apply { url.queryParameterNames.forEach { addProperty(it, url.queryParameter(it)) } }
        val files = mutableSetOf<String>()
        var body: JsonElement? = null
        when {
            type.startsWith("application/x-www-form-urlencoded") -> String(bytes).split('&').filter { it.isNotEmpty() }
                .forEach { q.addProperty(dec(it.substringBefore('=')), dec(it.substringAfter('=', ""))) }
            type.startsWith("multipart/") -> {
                val reader = MultipartReader(okio.Buffer().write(bytes), type.toMediaTypeOrNull()!!.parameter("boundary")!!)
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disp = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: continue
                    val text = part.body.readUtf8()
                    when {
                        "filename=" in disp -> files += name
                        // Text parts sent through the Gson converter arrive as JSON strings, quotes included
                        part.headers["Content-Type"]?.startsWith("application/json") == true ->
                            q.addProperty(name, runCatching { JsonParser.parseString(text).asString }.getOrDefault(text))
                        else -> q.addProperty(name, text)
                    }
                }
            }
            bytes.isNotEmpty() -> JsonParser.parseString(String(bytes)).let { if (it.isJsonObject) it.asJsonObject.entrySet()
                .forEach { (k, v) -> q.add(k, v) } else body = it }
        }
        val org = q.i("org_id")
        val reply: Any = when (route) {
            "log/register_user.php" -> register(q)
            "log/update_onboarding.php" -> onboarding(q)
            "log/process_login.php" -> login(q)
            "log/update_terminal_pin.php" -> terminalPin(q)
            "log/unlock_pin.php" -> unlockPin(q)
            "log/update_user_password.php" -> password(q)
            "log/verify_manager_pin.php" -> verifyManagerPin(q)
            "log/update_manager_pin.php" -> updateManagerPin(q)
            "log/update_org_settings.php" -> orgSettings(q)
            "log/process_merchant_verification.php" -> kyc(q, files)
            "log/sync_organization_data.php" -> orgData(org, q.i("user_id"), q.s("last_sync") ?: "")
            "log/sync_staff_data.php" -> staffSync(q)
            "process_upgrade.php" -> upgrade(q)
            "check_status.php" -> mapOf("current_app_version_code" to 1, "min_required_version_code" to 1,
                "is_system_under_maintenance" to false, "play_store_url" to "https://play.google.com/store")
            "get_system_policies.php" -> mapOf("success" to true, "policies" to policies)
            "processing/fetch_inventory.php" -> posData(org, q.i("branch_id"), q.i("user_id"), q.s("last_sync") ?: "")
            "processing/process_bulk_sale.php" -> bulkSale(q)
            "processing/initialize_online_shift.php" -> openShift(q)
            "pos/close_session.php" -> if (q.has("session_key")) closeShift(q) else terminalAction(q, q.s("action") ?: "lock")
            "trigger_terminal_lockdown.php" -> terminalAction(q, null)
            "verify_handover.php" -> handover(q)
            "cash_drop/check_drops.php" -> requestDrop(q)
            "cash_drop/confirm_drop.php" -> dropStep(q, "confirmed")
            "cash_drop/complete_drop.php" -> dropStep(q, "completed")
            "get_shift_receipts.php" -> sales.filter { it.orgId == org && it.p.s("shift_reference") == q.s("shift_token") }.map(::receiptEntity)
            "system/get_cashier_sessions.php" -> shifts.filter { it.orgId == org && (q.i("branch_id") == 0 || it.branchId == q.i("branch_id")) }
                .map(::shiftPayload)
            "system/get_monitoring_metrics.php" -> monitoring(org, q.i("terminal_id"))
            "get_monthly_performance.php" -> branchReport(org, 31)
            "get_weekly_branch_performance.php" -> branchReport(org, 7)
            "get_branch_performance.php" -> branchReport(org, null)
            "get_profit_analysis.php" -> profitReport(org)
            "get_refund_history.php" -> refundReport()
            "get_staff_performance.php" -> staffReport(org, q.s("range_type"))
            "update_branch_price.php" -> branchPrice(q)
            "warehouse/sync_warehouse.php" -> posData(org, null, q.i("user_id"), q.s("last_sync") ?: "")
            "warehouse/update_stock.php" -> updateStock(q)
            "warehouse/process_stock_entry.php" -> stockEntry(q)
            "warehouse/process_branch_transfer.php" -> branchTransfer(q)
            "warehouse/submit_stock_adjustment.php" -> stockAdjustment(q)
            "warehouse/submit_branch_damage.php" -> branchDamage(q)
            "warehouse/search_warehouse.php" -> orgStocks(org).filter { it.branchId == 0 && it.item.name.contains(q.s("q") ?: "", true) }
                .map { mapOf("id" to it.id, "item_id" to it.item.id, "name" to it.item.name, "availableQty" to "${it.qty}",
                    "uom" to it.uom, "batch" to (it.batch ?: ""), "costPrice" to "${it.buy}", "expiryDate" to it.expiry) }
            "update_status.php" -> userStatus(q)
            "delete_user.php" -> deleteUser(q)
            "create_staff_user.php" -> createStaff(q)
            "get_user_info.php" -> users.filter { it.email.equals(q.s("email"), true) && it.deleted == 0 }.map(::staff)
            "sync/sync_customers.php" -> syncCustomers(body!!.asJsonArray)
            "sync/get_all_customers.php" -> customers.filter { it.i("org_id") == org }
            "sync/sync_customer_links.php" -> body!!.asJsonArray.map { it.asJsonObject }.let { l ->
                links += l; mapOf("status" to "success", "message" to "${l.size} links stored", "synced_ids" to l.map { it.get("linkId").asLong }) }
            else -> return MockResponse().setResponseCode(404).setBody("""{"success":false,"message":"No route $route"}""")
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(reply))
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun tree(m: Reply) = gson.toJsonTree(m).asJsonObject
    private fun ok(message: String, vararg extra: Pair<String, Any?>) = mapOf("success" to true, "status" to "success", "message" to message) + extra
    private fun fail(message: String, vararg extra: Pair<String, Any?>) = mapOf("success" to false, "status" to "error", "message" to message) + extra
    private fun act(ok: Boolean, message: String, extra: Reply = mapOf("timestamp" to System.currentTimeMillis())) =
        mapOf("success" to ok, "message" to message) + extra
    private fun user(id: Int) = users.firstOrNull { it.id == id }
    private fun member(q: JsonObject) = user(q.i("user_id"))?.takeIf { it.orgId == q.i("org_id") }
    private fun orgStocks(orgId: Int) = stocks.filter { it.item.orgId == orgId }
    private fun flags(u: Usr?) = mapOf("security_lock" to (u == null || u.active != 1 || u.suspended == 1 || u.deleted == 1),
        "is_active" to (u?.active ?: 0), "is_suspended" to (u?.suspended ?: 0), "is_deleted" to (u?.deleted ?: 1))
    private fun String?.given() = this?.takeIf { it.isNotBlank() }

    // ---------------------------------------------------------------- account
    private fun register(q: JsonObject): Reply {
        val email = q.s("email") ?: ""
        if (email.isBlank() || users.any { it.email.equals(email, true) }) return fail("An account with this email already exists")
        val org = Org(id(), q.s("full_name") ?: "", q.s("phone")).also { orgs[it.id] = it }
        val u = Usr(id(), org.id, null, q.s("full_name") ?: "", email, q.s("phone"), q.s("pass") ?: "", "Super Admin",
            features.map { it.first }.toSet())
        u.deviceId = q.s("device_id"); u.token = UUID.randomUUID().toString(); users += u
        return ok("Account created. Continue with onboarding.", "user_id" to u.id, "org_id" to org.id, "branch_id" to 0,
            "plan_id" to org.planId, "subscription_status" to org.subStatus, "onboardingToken" to u.token,
            "sync_secret_key" to org.syncKey, "device_unique_id" to u.deviceId, "full_name" to u.fullName, "email" to u.email,
            "phone" to u.phone, "is_active" to u.active, "role_id" to u.roleId)
    }

    private fun onboarding(q: JsonObject): Reply {
        val u = member(q)
        if (u?.token == null || u.token != q.s("onboarding_token")) return fail("Invalid onboarding token")
        val org = orgs[u.orgId]!!
        org.name = q.s("org_name") ?: org.name; org.type = q.s("business_type"); org.city = q.s("city"); org.address = q.s("address")
        q.s("password").given()?.let { u.password = it }
        u.deviceId = q.s("device_unique_id")
        if (branches.none { it.orgId == org.id }) {
            val b = Branch(id(), org.id, "Main Branch", null, u.phone, listOfNotNull(org.address, org.city).joinToString(", "), u.id)
            branches += b; terminals += Terminal(id(), org.id, b.id, "Till 1"); u.branchId = b.id
        }
        return ok("Onboarding complete", "auth_payload" to authPayload(u), "branches" to branches.filter { it.orgId == org.id }
            .map { mapOf("branch_id" to it.id, "org_id" to it.orgId, "branch_name" to it.name, "location" to it.address) })
    }

    private fun login(q: JsonObject): Reply {
        val id = q.s("identifier") ?: ""
        val u = users.firstOrNull { (it.email.equals(id, true) || it.phone == id) && it.deleted == 0 }
        if (u == null || u.password != q.s("password")) return fail("Invalid email or password")
        q.s("device_unique_id")?.let { u.deviceId = it }
        return ok("Login successful", "auth_payload" to authPayload(u))
    }

    private fun authPayload(u: Usr): Reply {
        val o = orgs[u.orgId]!!
        val plan = plans.first { it["plan_id"] == o.planId }
        val allowed = u.branchId?.let { listOf(it) } ?: branches.filter { it.orgId == o.id }.map { it.id }
        return mapOf("user_id" to u.id, "org_id" to o.id, "branch_id" to u.branchId, "full_name" to u.fullName,
            "email" to u.email, "phone" to u.phone, "screen_pin" to u.pinHash, "is_active" to u.active,
            "is_suspended" to u.suspended, "is_deleted" to u.deleted, "onboarding_token" to u.token,
            "allowed_branches" to allowed, "allowed_count" to allowed.size, "sync_secret_key" to o.syncKey,
            "device_unique_id" to (u.deviceId ?: ""), "is_pin_changed" to u.pinChanged, "key_expires_at" to stamp(365),
            "role_details" to mapOf("role_id" to u.roleId, "org_id" to o.id, "role_name" to u.roleName, "is_deleted" to 0),
            "plan_details" to mapOf("plan_id" to o.planId, "has_offline" to true) +
                listOf("plan_name", "max_users", "max_branches", "max_terminals", "has_mra_sync", "grace_period_days").associateWith { plan[it] },
            "subscription" to mapOf("expires_at" to o.subExpires, "status" to o.subStatus),
            "organization_details" to mapOf("org_id" to o.id, "org_name" to o.name, "slug" to o.name.lowercase().replace(' ', '-'),
                "reg_status" to o.regStatus, "org_type" to o.type, "address" to o.address, "city" to o.city,
                "is_verified" to if (o.regStatus == "approved") 1 else 0, "currency" to o.currency, "sub_plan" to plan["plan_name"],
                "timezone" to "Africa/Blantyre", "plan_id" to o.planId, "sub_expires" to o.subExpires, "sub_status" to o.subStatus),
            "terminals" to terminals.filter { it.orgId == o.id }.map(::terminal),
            "available_plans" to plans,
            "organization_features" to features.map { (fid, key) -> mapOf("feature_id" to fid, "feature_key" to key,
                "feature_name" to key.replace('_', ' '), "module_group" to "core", "enabled" to 1) },
            "user_feature_overrides" to u.features.map { mapOf("override_id" to u.id * 100 + it, "feature_id" to it,
                "permission_id" to it, "enabled" to 1) },
            "user_permissions" to features.filter { it.first in u.features }.map { (fid, key) -> mapOf("permission_id" to fid,
                "feature_id" to fid, "permission_key" to "$key.access", "permission_name" to "Access $key") })
    }

    private fun terminalPin(q: JsonObject): Reply {
        val u = member(q) ?: return fail("User not found")
        val pin = q.s("new_pin") ?: ""
        if (pin.length < 4) return fail("PIN must have at least 4 digits")
        u.pinHash = BCrypt.hashpw(pin, BCrypt.gensalt()); u.pinChanged = 1
        return ok("PIN updated")
    }

    /** Without a PIN of their own, the server checks the password (the app stores it as the PIN then). */
    private fun unlockPin(q: JsonObject): Reply {
        val u = user(q.i("user_id")) ?: return fail("User not found")
        val pin = q.s("pin") ?: ""
        val good = u.pinHash?.let { runCatching { BCrypt.checkpw(pin, it) }.getOrDefault(false) } ?: (pin == u.password)
        return if (good && u.suspended == 0 && u.deleted == 0) ok("Unlocked") else fail("Incorrect PIN")
    }

    private fun password(q: JsonObject): Reply {
        val u = user(q.i("user_id")) ?: return fail("User not found")
        if (u.password != q.s("current_password")) return fail("Current password is incorrect")
        if ((q.s("new_password") ?: "").length < 6) return fail("New password is too short")
        u.password = q.s("new_password")!!
        return ok("Password updated")
    }

    private fun verifyManagerPin(q: JsonObject): Reply {
        val u = member(q)
        val valid = u != null && u.managerPin.isNotEmpty() && u.managerPin == q.s("pin")
        return mapOf("isValid" to valid, "status" to if (valid) "success" else "error",
            "message" to if (valid) "PIN verified" else "Incorrect PIN", "manager_name" to u?.fullName)
    }

    private fun updateManagerPin(q: JsonObject): Reply {
        val u = member(q) ?: return fail("User not found")
        if (u.managerPin != (q.s("current_pin") ?: "")) return fail("Current PIN is incorrect")
        if ((q.s("new_pin") ?: "").length < 4) return fail("PIN must have at least 4 digits")
        u.managerPin = q.s("new_pin")!!
        return ok("Manager PIN updated")
    }

    private fun orgSettings(q: JsonObject): Reply {
        val o = member(q)?.let { orgs[it.orgId] } ?: return fail("Organization not found")
        q.s("currency").given()?.let { o.currency = it }
        q.s("org_name").given()?.let { o.name = it }
        q.s("requested_phone_change").given()?.let { o.pendingPhone = it }
        return ok("Settings saved")
    }

    private fun kyc(q: JsonObject, files: Set<String>): Reply {
        val o = orgs[q.i("org_id")] ?: return fail("Organization not found")
        val missing = listOf("identityFile", "faceFrontFile", "faceLeftFile", "faceRightFile", "faceWithIdFile", "locationFile") - files
        if (missing.isNotEmpty()) return fail("Missing documents: ${missing.joinToString()}")
        if (q.s("legal_disclosure_accepted") != "true") return fail("The legal disclosure must be accepted")
        q.entrySet().forEach { (k, v) -> o.kyc[k] = v.asString }; o.regStatus = "submitted"
        return ok("Documents received for review")
    }

    private fun upgrade(q: JsonObject): Reply {
        val o = orgs[q.i("org_id")] ?: return fail("Organization not found")
        val ref = q.s("payment_ref")
        if (ref.isNullOrBlank() || !payments.remove(o.id to ref)) return fail("Payment not received")
        val p = plans.firstOrNull { it["plan_id"] == q.i("plan_id") } ?: return fail("Unknown plan")
        o.planId = q.i("plan_id"); o.subStatus = "active"; o.subExpires = stamp(30)
        return ok("Subscription upgraded to ${p["plan_name"]}", "transaction_id" to "TXN-${id()}", "plan_id" to o.planId,
            "amount" to p["price_monthly"])
    }

    // ---------------------------------------------------------------- org structure / staff
    private fun terminal(t: Terminal) = mapOf("terminal_id" to t.id, "org_id" to t.orgId, "branch_id" to t.branchId,
        "terminal_name" to t.name, "current_user_id" to t.userId, "status" to t.status, "is_active" to 1,
        "opening_balance" to t.opening?.toString(), "expected_balance" to t.expected?.toString(), "last_opened_at" to t.openedAt,
        "last_closed_at" to t.closedAt, "session_token" to t.token, "terminal_signature" to t.sig)

    private fun staff(u: Usr) = mapOf("user_id" to u.id, "org_id" to u.orgId, "branch_id" to u.branchId,
        "full_name" to u.fullName, "email" to u.email, "phone" to u.phone, "role_id" to u.roleId, "is_active" to u.active,
        "is_suspended" to u.suspended, "is_deleted" to u.deleted, "is_pin_changed" to u.pinChanged, "screen_pin" to (u.pinHash ?: ""))

    private fun branch(b: Branch) = mapOf("branch_id" to b.id, "manager_id" to b.managerId, "org_id" to b.orgId,
        "branch_name" to b.name, "mra_site_id" to b.mraSiteId, "physical_address" to b.address, "contact_number" to b.contact,
        "is_active" to 1, "created_at" to b.createdAt)

    /** Receipts are those created at or after since. */
    private fun branchResponse(orgId: Int, lock: Reply, since: String): Reply =
        mapOf("success" to true, "message" to "OK", "last_sync" to stamp()) + lock + mapOf("branches" to branches.filter { it.orgId == orgId }.map(::branch),
                "staff" to users.filter { it.orgId == orgId }.map(::staff),
                "terminals" to terminals.filter { it.orgId == orgId }.map(::terminal), "items" to emptyList<Any>(),
                "receipts" to sales.filter { it.orgId == orgId && it.at >= since }.map(::receiptNetwork), "parked_sales" to emptyList<Any>())

    /** A user who is not (or no longer) an active member of the organization gets the security lock. */
    private fun orgData(orgId: Int, userId: Int, since: String): Reply {
        val res = branchResponse(orgId, flags(user(userId)?.takeIf { it.orgId == orgId }), since)
        return if (res["security_lock"] == true) res + mapOf("message" to "Access denied") else res
    }

    private fun staffSync(q: JsonObject): Reply {
        q.getAsJsonArray("staff_data")?.map { it.asJsonObject }?.forEach { s ->
            val u = user(s.i("user_id"))?.takeIf { it.orgId == q.i("org_id") } ?: return@forEach
            s.s("full_name")?.let { u.fullName = it }; s.s("phone")?.let { u.phone = it }
            u.branchId = s.s("branch_id")?.toIntOrNull() ?: u.branchId
            u.active = s.i("is_active", u.active); u.suspended = s.i("is_suspended", u.suspended); u.deleted = s.i("is_deleted", u.deleted)
        }
        return orgData(q.i("org_id"), q.i("user_id"), q.s("last_sync") ?: "")
    }

    /** The admin (sender_id) cannot change their own account. */
    private fun target(q: JsonObject) = member(q)?.takeIf { q.i("sender_id") != it.id && it.deleted == 0 }

    private fun userStatus(q: JsonObject): Reply {
        val u = target(q) ?: return act(false, "User not found", mapOf("affected_rows" to 0))
        u.active = q.i("is_active"); u.suspended = q.i("is_suspended")
        return act(true, "Status updated", mapOf("affected_rows" to 1))
    }

    private fun deleteUser(q: JsonObject): Reply {
        val u = target(q) ?: return act(false, "User not found", mapOf("affected_rows" to 0))
        u.deleted = 1; u.active = 0
        return act(true, "User removed", mapOf("affected_rows" to 1))
    }

    private fun createStaff(q: JsonObject): Reply {
        val contact = q.s("email_or_phone") ?: ""
        if (orgs[q.i("org_id")] == null) return fail("Organization not found", "temp_password" to "", "user_id" to 0)
        if (contact.isBlank() || users.any { it.email.equals(contact, true) || it.phone == contact })
            return fail("This email or phone is already registered", "temp_password" to "", "user_id" to 0)
        val temp = UUID.randomUUID().toString().take(8)
        val email = if ("@" in contact) contact else "${(q.s("full_name") ?: "").lowercase().replace(" ", "")}@staff.example"
        val u = Usr(id(), q.i("org_id"), q.s("branch_id")?.toIntOrNull(), q.s("full_name") ?: "", email,
            contact.takeIf { "@" !in it }, temp, q.s("role_name") ?: "Cashier",
            (q.s("feature_ids") ?: "").split(',').mapNotNull { it.trim().toIntOrNull() }.toSet())
        users += u
        return ok("Staff account created", "temp_password" to temp, "user_id" to u.id)
    }

    // ---------------------------------------------------------------- items / inventory
    private fun remoteItem(s: Stock) = mapOf("item_id" to s.item.id, "stock_id" to s.id, "item_name" to s.item.name,
        "category_id" to 1, "category_name" to s.item.category, "identifier_code" to s.item.code, "barcode" to s.item.barcode,
        "batch_number" to s.batch, "expiry_date" to s.expiry, "quantity" to s.qty, "sell_price" to s.sell, "buy_price" to s.buy,
        "is_pinned" to false, "tax_type" to "A", "exclusive_price" to s.sell / 1.165, "vat_amount" to s.sell - s.sell / 1.165,
        "return_days" to 7, "policy_label" to if (s.branchId == 0) "Warehouse Stock" else "Branch Stock", "can_be_returned" to true,
        "payload" to gson.toJson(moves.filter { it.stock === s }.map { m -> mapOf("movement_id" to m.id, "org_id" to m.orgId,
            "performed_by" to m.by, "stock_id" to s.id, "item_id" to s.item.id, "batch_number" to s.batch, "type" to m.type,
            "quantity" to m.qty, "from_location" to m.from, "to_location" to m.to, "created_at" to m.at) }))

    /** Stock changed at or after since: of one branch, of every branch (0), or everything incl. the warehouse (null). */
    private fun posData(orgId: Int, branchId: Int?, userId: Int, since: String): Reply {
        val o = orgs[orgId]
        val items = orgStocks(orgId).filter { s -> when (branchId) { null -> true; 0 -> s.branchId != 0; else -> s.branchId == branchId } &&
            s.updated >= since }
        return mapOf("success" to (o != null), "has_changes" to items.isNotEmpty(), "server_time" to stamp(),
            "currency" to (o?.currency ?: "MWK"), "config" to mapOf("vat_rate" to 16.5, "mra_enabled" to 0),
            "items" to items.map(::remoteItem)) + flags(user(userId)?.takeIf { it.orgId == orgId })
    }

    private fun branchPrice(q: JsonObject): Reply {
        val s = orgStocks(q.i("org_id")).filter { it.branchId == q.i("branch_id") }
            .let { l -> l.firstOrNull { it.id == q.i("stock_id") } ?: l.firstOrNull { it.item.id == q.i("item_id") } }
        if (s != null) { s.sell = q.d("sell_price"); s.updated = stamp() }
        return posData(q.i("org_id"), q.i("branch_id"), q.i("admin_id"), "") + ("success" to (s != null))
    }

    private fun stockReply(ok: Boolean, message: String, s: Stock?) = mapOf("status" to if (ok) "success" else "error",
        "success" to ok, "message" to message, "product_id" to s?.item?.id, "current_stock" to s?.qty?.toInt())

    private fun warehouseStock(q: JsonObject, key: String = "stock_id") =
        orgStocks(q.i("org_id")).firstOrNull { it.id == q.i(key) && it.branchId == 0 }

    private fun move(s: Stock, by: Int, type: String, qty: Double, from: String, to: Int) {
        s.qty += qty; s.updated = stamp(); moves += Move(id(), s.item.orgId, by, s, type, qty, from, to)
    }

    /** adjustment_qty is added to the stock (negative takes away). */
    private fun updateStock(q: JsonObject): Reply {
        val s = warehouseStock(q) ?: return stockReply(false, "Stock record not found", null)
        q.s("product_name").given()?.let { s.item.name = it }
        q.s("product_code").given()?.let { s.item.code = it }
        q.s("category").given()?.let { s.item.category = it }
        q.s("uom").given()?.let { s.uom = it }
        q.s("site_id").given()?.let { s.site = it }
        q.s("barcode").given()?.let { s.item.barcode = it }
        q.s("buying_price")?.toDoubleOrNull()?.let { s.buy = it }
        val adj = q.d("adjustment_qty")
        if (s.qty + adj < 0) return stockReply(false, "Adjustment exceeds available stock", s)
        if (adj != 0.0) move(s, q.i("admin_id"), "adjustment", adj, "Main", 0) else s.updated = stamp()
        return stockReply(true, "Stock updated", s)
    }

    private fun stockEntry(q: JsonObject): Reply {
        val orgId = q.i("org_id")
        if (orgs[orgId] == null) return stockReply(false, "Organization not found", null)
        val qty = q.d("total_qty")
        val name = q.s("product_name").given()
        if (name == null || qty <= 0) return stockReply(false, "Name and a positive quantity are required", null)
        val s = Stock(id(), Item(id(), orgId, name, q.s("category") ?: "General", q.s("product_code"), q.s("barcode").given()), 0, 0.0,
            0.0, q.d("buying_price")).also { stocks += it }
        s.batch = q.s("batch_code"); s.expiry = q.s("expiry_date"); s.uom = q.s("uom") ?: "pcs"; s.site = q.s("site_id") ?: "Main"
        q.s("min_alert")?.toDoubleOrNull()?.let { s.minAlert = it }
        move(s, q.i("admin_id"), "stock_in", qty, "Supplier", 0)
        return stockReply(true, "Stock entry recorded", s)
    }

    /** branch_name may hold the branch's name or its id (the app sends the id). The branch allocation keeps the warehouse stock's id. */
    private fun branchTransfer(q: JsonObject): Reply {
        val w = warehouseStock(q, "warehouse_stock_id") ?: return stockReply(false, "Warehouse stock not found", null)
        val target = q.s("branch_name") ?: ""
        val b = branches.firstOrNull { it.orgId == w.item.orgId && (it.name.equals(target, true) || "${it.id}" == target) }
            ?: return stockReply(false, "Branch not found", w)
        val qty = q.d("transfer_qty")
        if (qty <= 0 || qty > w.qty) return stockReply(false, "Transfer quantity exceeds warehouse stock", w)
        move(w, 0, "transfer", -qty, "Main", b.id)
        val s = stocks.firstOrNull { it.item === w.item && it.branchId == b.id } ?: Stock(w.id, w.item, b.id, 0.0, 0.0, w.buy)
            .also { it.site = "Branch_Allocated"; it.batch = w.batch; it.expiry = w.expiry; stocks += it }
        s.qty += qty; s.updated = stamp()
        q.s("selling_price")?.toDoubleOrNull()?.let { s.sell = it }
        q.s("min_alert")?.toDoubleOrNull()?.let { s.minAlert = it }
        return stockReply(true, "Transferred $qty to ${b.name}", w)
    }

    private fun stockAdjustment(q: JsonObject): Reply {
        val s = warehouseStock(q) ?: return stockReply(false, "Stock record not found", null)
        val qty = q.d("qty")
        if (qty <= 0 || qty > s.qty) return stockReply(false, "Invalid adjustment quantity", s)
        move(s, 0, q.s("adjustment_type") ?: "adjustment", -qty, "Main", 0)
        return stockReply(true, "Adjustment recorded", s)
    }

    /** stock_id may be the branch stock's id or that of the warehouse stock of the same item. */
    private fun branchDamage(q: JsonObject): Reply {
        val inBranch = orgStocks(q.i("org_id")).filter { it.branchId == q.i("branch_id") }
        val s = inBranch.firstOrNull { it.id == q.i("stock_id") }
            ?: inBranch.firstOrNull { stocks.any { w -> w.id == q.i("stock_id") && w.item === it.item } }
            ?: return stockReply(false, "Branch stock not found", null)
        val qty = q.d("qty")
        if (qty <= 0 || qty > s.qty) return stockReply(false, "Invalid damage quantity", s)
        move(s, q.i("performed_by"), "damage", -qty, "${s.branchId}", 0)
        return stockReply(true, "Damage recorded", s)
    }

    // ---------------------------------------------------------------- shifts, sales, cash drops
    private fun shiftPayload(s: Shift) = mapOf("session_id" to s.id, "local_shift_token" to s.key, "terminal_id" to "${s.terminalId}",
        "user_id" to s.userId, "org_id" to s.orgId, "branch_id" to s.branchId, "terminal_signature" to s.sig,
        "opening_balance" to s.opening, "expected_cash" to s.expected, "actual_closed_cash" to s.closing, "status" to s.status,
        "opened_at" to s.openedAt, "closed_at" to s.closedAt, "handover_status" to s.handover, "handover_note" to s.note,
        "handover_confirmed_by" to s.confirmedBy, "handover_confirmed_at" to s.confirmedAt, "dispute_flag" to s.dispute)

    private fun terminalOf(s: Shift) = terminals.firstOrNull { it.id == s.terminalId && it.orgId == s.orgId }

    /** An unknown terminal id is registered on its first shift; a known session_key answers with its session again. */
    private fun openShift(q: JsonObject): Reply {
        val orgId = q.i("org_id"); val key = q.s("session_key") ?: ""; val tid = q.i("terminal_id")
        val u = member(q)
        val lock = flags(u)
        if (u == null || lock["security_lock"] == true) return fail("Account locked") + lock
        val t = terminals.firstOrNull { it.id == tid && it.orgId == orgId } ?: Terminal(tid, orgId, q.i("branch_id"), "Till $tid").also { terminals += it }
        if (t.locked) return fail("Terminal is locked by an administrator") + lock
        shifts.firstOrNull { it.key == key && it.orgId == orgId }?.let { return ok("Shift already registered", "server_session_id" to it.id) + lock }
        if (shifts.any { it.terminalId == t.id && it.orgId == orgId && it.status == "open" && it.userId != u.id })
            return fail("Terminal is occupied by another open shift") + lock
        val s = Shift(id(), orgId, q.i("branch_id"), t.id, u.id, key).also { shifts += it }
        s.opening = q.d("opening_balance"); s.expected = q.d("expected_cash"); s.openedAt = q.s("opened_at") ?: stamp()
        s.sig = q.s("terminal_signature")
        t.status = "open"; t.userId = u.id; t.opening = s.opening; t.expected = s.expected; t.openedAt = s.openedAt; t.token = key; t.sig = s.sig
        return ok("Shift opened", "server_session_id" to s.id) + lock
    }

    /** A closing balance that differs from the expected cash raises the dispute flag; the handover stays pending. */
    private fun closeShift(q: JsonObject): Reply {
        val s = shifts.firstOrNull { it.id == q.i("server_session_id") } ?: shifts.firstOrNull { it.key == q.s("session_key") }
            ?: return fail("Session not found")
        if (s.status == "closed") return fail("Session already closed", "session_id" to s.id, "handover_status" to s.handover, "dispute_flag" to s.dispute)
        s.closing = q.d("closing_balance"); s.expected = q.d("expected_cash"); s.closedAt = q.s("closed_at") ?: stamp()
        s.status = "closed"; s.dispute = if (Math.abs(q.d("closing_balance") - s.expected) > 0.009) 1 else 0
        terminalOf(s)?.let { it.status = "closed"; it.userId = null; it.closedAt = s.closedAt; it.expected = s.expected; it.token = null }
        return ok("Shift closed", "session_id" to s.id, "handover_status" to s.handover, "dispute_flag" to s.dispute)
    }

    /** action null: the lockdown route toggles the terminal's lock; "lock", "close_session" on the close route. */
    private fun terminalAction(q: JsonObject, action: String?): Reply {
        val t = terminals.firstOrNull { it.id == q.i("terminal_id") && it.orgId == q.i("org_id") } ?: return act(false, "Terminal not found")
        val cmd = when (action) {
            null -> { t.locked = !t.locked; if (t.locked) "LOCKDOWN_DEVICE" else "RELEASE_LOCKDOWN" }
            "close_session" -> {
                val s = shifts.firstOrNull { it.terminalId == t.id && it.orgId == t.orgId && it.status == "open" }
                    ?: return act(false, "No open session on this terminal")
                s.status = "closed"; s.closedAt = stamp(); t.status = "closed"; t.userId = null; t.closedAt = s.closedAt; t.token = null
                "FORCE_CLOSE_SESSION"
            }
            else -> { t.locked = true; "LOCKDOWN_DEVICE" }
        }
        commands += Command(id(), t.orgId, t.branchId ?: 0, t.id, cmd, gson.toJson(mapOf("action" to cmd, "reason" to q.s("reason"))))
        return act(true, "Command $cmd issued")
    }

    private fun handover(q: JsonObject): Reply {
        val s = shifts.firstOrNull { it.id == q.i("shift_id") && it.orgId == q.i("org_id") } ?: return act(false, "Shift not found")
        s.handover = q.s("handover_status") ?: s.handover; s.dispute = q.i("dispute_flag"); s.note = q.s("handover_note")
        s.confirmedBy = q.i("handover_confirmed_by"); s.confirmedAt = System.currentTimeMillis()
        return act(true, "Handover recorded")
    }

    /**
     * Stores each receipt once by offline_ref (a repeat only counts as a duplicate), maps its shift_reference to a
     * server session (created when unknown), and takes the sold items, decrypted, off the stock.
     */
    private fun bulkSale(q: JsonObject): Reply {
        val orgId = q.i("org_id"); val branchId = q.i("branch_id")
        val org = orgs[orgId] ?: return fail("Organization not found")
        val refs = mutableListOf<String>(); val mappings = mutableMapOf<String, Int>(); val errors = mutableListOf<String>()
        JsonParser.parseString(q.s("sales_json") ?: "[]").asJsonArray.map { it.asJsonObject }.forEach { p ->
            val ref = p.s("offline_ref")
            if (ref.isNullOrBlank() || user(p.i("user_id"))?.orgId != orgId) { errors += "Rejected receipt ${ref ?: "?"}"; return@forEach }
            val key = p.s("shift_reference") ?: ""
            val shift = shifts.firstOrNull { it.key == key && it.orgId == orgId }
                ?: Shift(id(), orgId, branchId, p.i("terminal_id"), p.i("user_id"), key).also {
                    it.opening = p.d("opening_balance"); it.expected = p.d("opening_balance"); shifts += it }
            mappings[key] = shift.id; refs += ref
            val old = sales.firstOrNull { it.orgId == orgId && it.ref == ref }
            if (old != null) { duplicates++; p.s("internal_note")?.let { old.note = it }; return@forEach }
            val sale = Sale(id(), orgId, branchId, p, shift.id).also { sales += it }
            shift.expected = maxOf(shift.expected, p.d("expected_balance"))
            terminalOf(shift)?.expected = shift.expected
            sale.items = decryptItems(org, branchId, p)
            sale.items?.forEach { line ->
                val s = stocks.firstOrNull { it.id == line.i("stock_id") && it.item.orgId == orgId && it.branchId == branchId }
                    ?: stocks.firstOrNull { it.item.id == line.i("item_id") && it.branchId == branchId }
                if (s != null) { s.qty -= line.d("qty"); s.updated = stamp(); sale.cost += line.d("qty") * s.buy }
            }
        }
        return mapOf("status" to "success", "success" to true, "synced_count" to refs.size, "synced_refs" to refs,
            "shift_mappings" to mappings, "failed" to errors.size, "errors" to errors)
    }

    /** Items travel encrypted with a key the server can derive from the sync secret it issued (HMAC of "org|branch"). */
    private fun decryptItems(o: Org, branchId: Int, p: JsonObject): List<JsonObject>? {
        val data = p.s("encrypted_data") ?: return null; val iv = p.s("iv") ?: return null
        for (b in listOf(branchId, 0)) runCatching {
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(o.syncKey.toByteArray(), "HmacSHA256")) }
            return JsonParser.parseString(aes(mac.doFinal("${o.id}|$b".toByteArray()), iv, data)).asJsonArray.map { it.asJsonObject }
        }
        return null
    }

    private fun aes(key: ByteArray, iv: String, data: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, Base64.getDecoder().decode(iv)))
        return String(cipher.doFinal(Base64.getDecoder().decode(data)))
    }

    /** Customer contact fields arrive encrypted with the key sent along as usedSyncKey; the server stores them readable. */
    private fun reveal(c: JsonObject, k: String): String? {
        val v = c.s(k); val iv = c.s("${k}_iv"); val key = c.s("usedSyncKey")
        if (v == null || iv == null || key == null) return v
        return runCatching { aes(Base64.getDecoder().decode(key), iv, v) }.getOrDefault(v)
    }

    private fun receiptNetwork(s: Sale) = mapOf("receipt_id" to s.id, "receipt_number" to s.p.s("invoice_no"),
        "offline_ref" to s.ref, "org_id" to s.orgId, "branch_id" to s.branchId, "user_id" to s.userId,
        "terminal_id" to s.p.i("terminal_id"), "session_id" to s.sessionId, "total_vat" to s.p.d("total_vat"),
        "amount" to (s.p.s("net_amount") ?: "0"), "cash_tendered" to "${s.p.d("cash_tendered")}", "change_due" to "${s.p.d("change_due")}",
        "payment_method" to (s.p.s("payment_method") ?: "Cash"), "is_refunded" to 0, "created_at" to s.at,
        "prev_hash" to s.p.s("prev_hash"), "tx_hash" to s.p.s("tx_hash"), "terminal_sig" to s.p.s("terminal_sig"),
        "mra_sig" to s.p.s("mra_signature"), "confirmation_token" to "CONF-${s.id}", "used_sync_key" to s.p.s("used_sync_key"),
        "internal_note" to s.note)

    /** The Room entity's form of a receipt: the same values under camelCase names (is_refunded kept), plus local fields. */
    private fun receiptEntity(s: Sale) = receiptNetwork(s).mapKeys { (k, _) -> if (k == "is_refunded") k
        else k.split('_').mapIndexed { i, w -> if (i == 0) w else w.replaceFirstChar { it.uppercase() } }.joinToString("") } +
        mapOf("receiptNumber" to (s.p.s("invoice_no") ?: ""), "localShiftId" to s.p.i("session_id"),
            "createdAt" to (runCatching { fmt().parse(s.at)!!.time }.getOrNull() ?: 0L), "encryptedData" to s.p.s("encrypted_data"),
            "iv" to s.p.s("iv"), "isSynced" to 1, "refundSyncStatus" to 0, "note_sync_status" to 0)

    /** A drop needs an open session on the terminal and at most the drawer's expected cash. */
    private fun requestDrop(q: JsonObject): Reply {
        val s = shifts.firstOrNull { it.terminalId == q.i("terminal_id") && it.orgId == q.i("org_id") && it.status == "open" }
            ?: return act(false, "No open session on this terminal", emptyMap())
        val amount = q.d("amount")
        if (amount <= 0 || amount > s.expected) return act(false, "Amount exceeds the drawer balance", mapOf("server_session_id" to s.id))
        val d = Drop(id(), s.orgId, s.terminalId, s.id, amount, q.i("requester_id")).also { drops += it }
        return act(true, "Cash drop requested", mapOf("status" to d.status, "server_session_id" to s.id, "drop_id" to d.id))
    }

    /** confirmed: the cashier hands the cash over; completed: the admin approves and the drawer balance drops. */
    private fun dropStep(q: JsonObject, step: String): Reply {
        val d = drops.firstOrNull { it.id == q.i("drop_id") && it.orgId == q.i("org_id") }
        if (d == null || d.status != (if (step == "confirmed") "pending" else "confirmed")) return fail("Cash drop is not awaiting this step")
        d.status = step
        if (step == "completed") shifts.firstOrNull { it.id == d.sessionId }?.let { s -> s.expected -= d.amount; terminalOf(s)?.expected = s.expected }
        return ok("Cash drop $step", "drop_id" to d.id)
    }

    // ---------------------------------------------------------------- customers
    /** New customers are stored; known ones (by id or code) take the new details and add amountToAdd to their spend. */
    private fun syncCustomers(list: JsonArray): Reply {
        val ids = list.map { it.asJsonObject }.map { c ->
            val old = customers.firstOrNull { it.i("org_id") == c.i("org_id") && (it.i("customer_id") == c.i("customer_id") ||
                it.s("customer_code") == c.s("customer_code")) }
            if (old == null) customers += tree(mapOf("customer_id" to c.i("customer_id"), "org_id" to c.i("org_id"),
                "home_branch_id" to c.i("home_branch_id"), "customer_code" to c.s("customer_code"), "name" to c.s("name"),
                "phone" to reveal(c, "phone"), "email" to reveal(c, "email"), "address" to reveal(c, "address"),
                "is_loyalty" to c.i("is_loyalty"), "total_spend" to c.d("total_spend"), "is_active" to 1))
            else {
                c.s("name")?.let { old.addProperty("name", it) }; old.addProperty("is_loyalty", c.i("is_loyalty"))
                listOf("phone", "email", "address").forEach { k -> reveal(c, k)?.let { old.addProperty(k, it) } }
                old.addProperty("total_spend", old.d("total_spend") + c.d("amountToAdd"))
            }
            c.get("customer_id").asLong
        }
        return mapOf("status" to "success", "message" to "${ids.size} customers stored", "synced_ids" to ids)
    }

    // ---------------------------------------------------------------- monitoring and reports (from stored receipts)
    private fun window(range: String?) = when (range?.lowercase()) { "today", "daily", "day" -> 1; "weekly", "week" -> 7; "monthly", "month" -> 31; else -> null }
    private fun orgSales(orgId: Int, days: Int?) = sales.filter { it.orgId == orgId && it.at >= (days?.let { d -> stamp(-d) } ?: "") }
    private fun money(v: Double) = "MK " + String.format(Locale.US, "%,.2f", v)
    private fun pct(now: Double, before: Double) =
        String.format(Locale.US, "%.1f%%", if (before == 0.0) (if (now > 0) 100.0 else 0.0) else (now - before) * 100 / before)
    private fun head(extra: Reply = emptyMap()) = mapOf("status" to "success", "isLoading" to false, "lastUpdatedKey" to stamp()) + extra

    private fun summary(list: List<Sale>): Reply {
        val revenue = list.sumOf { it.amount }; val cost = list.sumOf { it.cost }
        return mapOf("totalRevenue" to revenue, "totalCost" to cost, "netProfit" to revenue - cost,
            "profitMargin" to if (revenue > 0) (revenue - cost) * 100 / revenue else 0.0,
            "totalTransactions" to list.size, "totalQuantitySold" to list.sumOf { it.qty })
    }

    private fun lines(groups: Map<Int, List<Sale>>, key: String, extra: (Int) -> Reply = { emptyMap() }) =
        groups.entries.sortedByDescending { e -> e.value.sumOf { it.amount } }.mapIndexed { i, (k, list) ->
            val s = summary(list)
            mapOf("rank" to i + 1, key to k, "transactions" to list.size, "quantitySold" to s["totalQuantitySold"],
                "totalRevenue" to s["totalRevenue"], "totalCost" to s["totalCost"], "profitAmount" to s["netProfit"],
                "profitMargin" to s["profitMargin"]) + extra(k)
        }

    private fun branchReport(orgId: Int, days: Int?) = orgSales(orgId, days).let { list ->
        head(mapOf("summary" to summary(list), "branchPerformance" to lines(list.groupBy { it.branchId }, "branchId"))) }

    private fun staffReport(orgId: Int, range: String?) = orgSales(orgId, window(range)).let { list ->
        head(mapOf("summary" to summary(list), "staffPerformance" to lines(list.groupBy { it.userId }, "userId") {
            mapOf("staffName" to (user(it)?.fullName ?: "Unknown")) })) }

    private fun profitReport(orgId: Int): Reply {
        val list = orgSales(orgId, null); val s = summary(list)
        val products = list.flatMap { it.items ?: emptyList() }.groupBy { it.s("item_name") ?: "Item" }.map { (name, ls) ->
            val unitCost = stocks.firstOrNull { it.item.id == ls.first().i("item_id") }?.buy ?: 0.0
            val q = ls.sumOf { it.d("qty") }
            mapOf("productName" to name, "quantitySold" to q.toInt(), "costPrice" to unitCost,
                "profitAmount" to ls.sumOf { it.d("qty") * it.d("price") } - q * unitCost)
        }
        return head(mapOf("netProfitAmount" to s["netProfit"], "totalCostOfGoods" to s["totalCost"],
            "marginPercentage" to s["profitMargin"], "productProfitLines" to products))
    }

    /** No route carries refunds to the server (the app keeps them local), so there are none to report. */
    private fun refundReport() = head(mapOf("summary" to mapOf("totalReversalVolume" to 0.0, "totalRefundedItems" to 0.0,
        "totalVoidedTicketsCount" to 0), "refundPerformance" to emptyList<Any>()))

    /** A terminal's poll carries the lock, release and force-close commands recorded for that terminal. */
    private fun monitoring(orgId: Int, terminalId: Int): Reply {
        fun on(day: String) = sales.filter { it.orgId == orgId && it.at.startsWith(day) }
        val t = on(stamp().take(10)); val y = on(stamp(-1).take(10))
        fun trend(prefix: String, now: Double, before: Double) = mapOf("${prefix}_trend_value" to
            if (prefix == "count") "${(now - before).toInt()}" else money(now - before),
            "${prefix}_trend_percent" to pct(now, before), "${prefix}_is_positive" to (now >= before))
        val week = (6 downTo 0).map { stamp(-it).take(10) }
        val daily = week.map { d -> on(d).sumOf { it.amount } }
        val discount = t.sumOf { it.p.d("total_discount") }
        return mapOf("status" to "success", "total_sales" to t.sumOf { it.amount }, "sales_count" to t.size,
            "revenue" to t.sumOf { it.amount - it.cost },
            "drawer_balance" to shifts.filter { it.orgId == orgId && it.status == "open" }.sumOf { it.expected },
            "discount_today" to discount, "discount_state" to "neutral", "discount_trend_value" to money(discount),
            "discount_trend_percent" to pct(discount, y.sumOf { it.p.d("total_discount") }),
            "refunded_today" to 0.0, "duplicate_receipts" to duplicates, "duplicate_trend_value" to "$duplicates",
            "duplicate_trend_percent" to "0.0%", "duplicate_is_positive" to (duplicates == 0),
            "analytics_labels" to week.map { it.substring(5) }, "analytics_sales" to daily,
            "analytics_orders" to week.map { on(it).size }, "analytics_daily_avg" to daily.average(),
            "analytics_daily_trend_pct" to pct(daily.last(), daily.average()), "analytics_daily_is_positive" to (daily.last() >= daily.average()),
            "notifications" to t.map { s -> mapOf("notification_id" to s.id, "user_id" to s.userId, "shift_id" to s.sessionId,
                "title" to "New sale", "message" to "Sale ${s.p.s("invoice_no")} of ${money(s.amount)}", "type" to "SALE",
                "expected_cash" to s.p.d("expected_balance"), "created_at" to s.at, "payload" to mapOf("invoice_no" to s.p.s("invoice_no"),
                    "offline_ref" to s.ref, "cash_tendered" to s.p.d("cash_tendered"), "change_due" to s.p.d("change_due"))) },
            "terminals" to terminals.filter { it.orgId == orgId }.map { tm -> mapOf("terminal_id" to tm.id, "terminal_name" to tm.name,
                "status" to if (tm.locked) "locked" else tm.status, "current_balance" to (tm.expected ?: 0.0),
                "cashier_name" to (tm.userId?.let { user(it)?.fullName } ?: "")) },
            "systemNotifications" to commands.filter { it.orgId == orgId && it.terminalId == terminalId }.map { c -> mapOf("id" to c.id, "orgId" to c.orgId,
                "branchId" to c.branchId, "targetTerminalId" to c.terminalId, "type" to "REMOTE_COMMAND", "title" to c.type,
                "message" to c.type, "payload" to c.payload, "isProcessed" to 0, "updatedAt" to c.at) },
            "recent_activity" to sales.filter { it.orgId == orgId }.takeLast(20).reversed().map { s -> mapOf("id" to s.id,
                "terminal_id" to s.p.i("terminal_id"), "user_id" to s.userId, "shift_id" to s.sessionId,
                "type" to "SALE", "title" to (s.p.s("invoice_no") ?: ""), "message" to (user(s.userId)?.fullName ?: ""),
                "amount" to s.amount, "is_refunded" to false,
                "has_flag" to (s.note != null), "internalNote" to s.note, "timestamp" to s.at) },
            "pendingCashDrops" to drops.filter { it.orgId == orgId && it.status != "completed" }.map { d -> mapOf("drop_id" to d.id,
                "session_id" to d.sessionId, "amount" to d.amount, "status" to d.status,
                "requested_by" to (user(d.requester)?.fullName ?: ""), "formatted_amount" to money(d.amount), "timestamp" to d.at) }) +
            trend("sales", t.sumOf { it.amount }, y.sumOf { it.amount }) + trend("count", t.size.toDouble(), y.size.toDouble()) +
            trend("profit", t.sumOf { it.amount - it.cost }, y.sumOf { it.amount - it.cost }) +
            trend("refund", 0.0, 0.0)
    }
}

// ---------------------------------------------------------------- small helpers
private fun fmt() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
/** Server time in the app's "yyyy-MM-dd HH:mm:ss" format, shifted by whole days. */
private fun stamp(days: Int = 0) = fmt().format(Date(System.currentTimeMillis() + days * 86_400_000L))
private fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.i(k: String, default: Int = 0): Int = s(k)?.toDoubleOrNull()?.toInt() ?: default
private fun JsonObject.d(k: String): Double = s(k)?.toDoubleOrNull() ?: 0.0
