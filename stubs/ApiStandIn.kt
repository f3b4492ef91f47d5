/*
 * Stand-in for the app's API server, for tests only (compiled with the tests from stubs/, never part of the app).
 *
 * It serves every route of the app's Retrofit interface under /App/ on loopback, from in-memory state: accounts,
 * organizations, branches, terminals, items and stock, warehouse movements, shifts, receipts, cash drops, customers,
 * policies. Replies carry every field of the app's DTO classes (keys as their @SerializedName or property names).
 *
 * Use from a test:
 *   ApiStandIn.start()      // starts once per class loader (kept running), clears all state and sets the system
 *                           // property "api.base.url", which RetrofitClient reads on every request
 *   ApiStandIn.baseUrl      // http://127.0.0.1:<port>/App/
 *   ApiStandIn.seedAccount(...), seedStaff(...), seedItem(...), seedWarehouseStock(...), seedCustomer(...),
 *   seedPolicy(...)         // data the real server would already hold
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
        var planId = 1; var subStatus = "trialing"; var subExpires = stamp(14); var regStatus = "pending"
        var isVerified = 0; var pendingPhone: String? = null; val syncKey = UUID.randomUUID().toString()
        val kyc = mutableMapOf<String, String>()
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
        var locked = false; var lastSync: String? = null
    }
    private class Item(val id: Int, val orgId: Int, var name: String, var category: String, var code: String?,
                       var barcode: String?, var mraCode: String?)
    /** branchId 0 = the organization's warehouse. */
    private class Stock(val id: Int, val item: Item, val branchId: Int, var qty: Double, var sell: Double, var buy: Double) {
        var batch: String? = null; var expiry: String? = null; var minAlert = 5.0; var uom = "pcs"; var site = "Main"
        var updated = stamp()
    }
    private class Move(val id: Int, val orgId: Int, val by: Int, val stock: Stock, val type: String, val qty: Double,
                       val from: String, val to: Int, val at: String = stamp())
    private class Shift(val id: Int, val orgId: Int, val branchId: Int, val terminalId: Int, val userId: Int, val key: String) {
        var opening = 0.0; var expected = 0.0; var closing: Double? = null; var status = "open"; var openedAt = stamp()
        var closedAt: String? = null; var handover = "pending"; var note: String? = null; var confirmedBy: Int? = null
        var confirmedAt: Long? = null; var dispute = 0; var sig: String? = null
    }
    private class Sale(val id: Int, val orgId: Int, val branchId: Int, val p: JsonObject, val sessionId: Int) {
        var refunded = 0; var note: String? = p.s("internal_note"); var items: JsonArray? = null; var cost = 0.0
        val ref get() = p.s("offline_ref") ?: ""
        val amount get() = p.s("net_amount")?.toDoubleOrNull() ?: 0.0
        val at get() = p.s("created_at") ?: stamp()
        val userId get() = p.i("user_id")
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
    private val policies = mutableListOf<Map<String, Any?>>()
    private var duplicates = 0

    /** Features the server offers; the keys are the ones the dashboard looks for. */
    private val features = listOf(
        1 to "pos_module", 2 to "inventory_management", 3 to "sales_monitoring_center", 4 to "Management_Center",
        5 to "manage_staff", 6 to "attendance_module", 7 to "billing_module")
    private val plans = listOf(
        plan(1, "Free", 0.0, 0.0, 2, 1, 1, false), plan(2, "Business", 15000.0, 4000.0, 10, 3, 5, true),
        plan(3, "Enterprise", 45000.0, 12000.0, 100, 20, 50, true))

    private fun plan(id: Int, name: String, month: Double, week: Double, users: Int, branches: Int, terms: Int, mra: Boolean) =
        mapOf("plan_id" to id, "plan_name" to name, "description" to "$name plan", "price_monthly" to month,
            "price_weekly" to week, "max_users" to users, "max_branches" to branches, "max_terminals" to terms,
            "has_mra_sync" to mra, "has_offline_pos" to true, "is_active" to true, "grace_period_days" to 3)

    @Synchronized
    private fun reset() {
        nextId = 1; orgs.clear(); users.clear(); branches.clear(); terminals.clear(); stocks.clear(); moves.clear()
        shifts.clear(); sales.clear(); drops.clear(); commands.clear(); customers.clear(); links.clear(); policies.clear()
        duplicates = 0
    }

    // ---------------------------------------------------------------- seeding (data the real server already holds)
    /** An onboarded owner account with its organization, a main branch and one terminal. */
    @Synchronized
    fun seedAccount(email: String, password: String, fullName: String = "Test Owner", phone: String = "0888000001",
                    orgName: String = "Test Shop", pin: String? = null, suspended: Boolean = false): Account {
        val org = Org(id(), orgName, phone).also { orgs[it.id] = it; it.regStatus = "approved"; it.type = "Retail" }
        val b = Branch(id(), org.id, "Main Branch", "SITE-1", phone, "Main Street", null).also { branches += it }
        val t = Terminal(id(), org.id, b.id, "Till 1").also { terminals += it }
        val u = Usr(id(), org.id, b.id, fullName, email, phone, password, "Super Admin", features.map { it.first }.toSet())
        users += u; b.managerId = u.id
        if (pin != null) { u.pinHash = BCrypt.hashpw(pin, BCrypt.gensalt()); u.pinChanged = 1 }
        if (suspended) u.suspended = 1
        return Account(org.id, u.id, b.id, t.id)
    }

    /** A staff account of an organization; returns its user id. */
    @Synchronized
    fun seedStaff(orgId: Int, email: String, password: String, fullName: String = "Test Cashier",
                  roleName: String = "Cashier", branchId: Int? = null, pin: String? = null, suspended: Boolean = false): Int {
        val u = Usr(id(), orgId, branchId, fullName, email, null, password, roleName, setOf(1))
        if (pin != null) { u.pinHash = BCrypt.hashpw(pin, BCrypt.gensalt()); u.pinChanged = 1 }
        if (suspended) u.suspended = 1
        users += u
        return u.id
    }

    /** An item stocked in a branch; returns its item id. */
    @Synchronized
    fun seedItem(orgId: Int, branchId: Int, name: String, sellPrice: Double, qty: Double,
                 buyPrice: Double = sellPrice * 0.7, barcode: String? = null): Int {
        val item = Item(id(), orgId, name, "General", "P${nextId}", barcode, null)
        stocks += Stock(id(), item, branchId, qty, sellPrice, buyPrice).also { it.site = "Branch_Allocated" }
        return item.id
    }

    /** An item held in the organization's warehouse; returns its warehouse stock id. */
    @Synchronized
    fun seedWarehouseStock(orgId: Int, name: String, qty: Double, buyPrice: Double, barcode: String? = null): Int {
        val item = Item(id(), orgId, name, "General", "W${nextId}", barcode, null)
        return Stock(id(), item, 0, qty, 0.0, buyPrice).also { stocks += it }.id
    }

    /** A customer already known to the server; returns its customer id. */
    @Synchronized
    fun seedCustomer(orgId: Int, name: String, phone: String, branchId: Int = 0): Int {
        val cid = id()
        customers += gson.toJsonTree(mapOf("customer_id" to cid, "org_id" to orgId, "home_branch_id" to branchId,
            "customer_code" to "CUST-$cid", "name" to name, "phone" to phone, "email" to null, "address" to null,
            "is_loyalty" to 0, "total_spend" to 0.0, "is_active" to 1)).asJsonObject
        return cid
    }

    @Synchronized
    fun seedPolicy(title: String, description: String) {
        policies += mapOf("sectionIndex" to "${policies.size + 1}", "title" to title, "iconIdentifier" to "policy",
            "description" to description)
    }

    // ---------------------------------------------------------------- HTTP layer
    private class Req(val f: Map<String, String>, val json: JsonElement?, val files: Set<String>) {
        fun s(k: String) = f[k]
        fun i(k: String) = f[k]?.toDoubleOrNull()?.toInt() ?: 0
        fun d(k: String) = f[k]?.toDoubleOrNull() ?: 0.0
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val route = url.encodedPath.substringAfter("/App/", "")
        val bytes = request.body.readByteArray()
        val type = request.getHeader("Content-Type") ?: ""
        val fields = url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }.toMutableMap()
        val files = mutableSetOf<String>()
        var json: JsonElement? = null
        when {
            type.startsWith("application/x-www-form-urlencoded") -> String(bytes).split('&').filter { it.isNotEmpty() }
                .forEach { fields[dec(it.substringBefore('='))] = dec(it.substringAfter('=', "")) }
            type.startsWith("multipart/") -> {
                val reader = MultipartReader(okio.Buffer().write(bytes), type.toMediaTypeOrNull()!!.parameter("boundary")!!)
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disp = part.headers["Content-Disposition"] ?: ""
                    val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: continue
                    val text = part.body.readUtf8()
                    when {
                        disp.contains("filename=") -> files += name
                        // Text parts sent through the Gson converter arrive as JSON strings, quotes included
                        part.headers["Content-Type"]?.startsWith("application/json") == true ->
                            fields[name] = runCatching { JsonParser.parseString(text).asString }.getOrDefault(text)
                        else -> fields[name] = text
                    }
                }
            }
            bytes.isNotEmpty() -> json = JsonParser.parseString(String(bytes))
        }
        val r = Req(fields, json, files)
        val reply: Any = when (route) {
            "log/register_user.php" -> register(r.json!!.asJsonObject)
            "log/update_onboarding.php" -> onboarding(r.json!!.asJsonObject)
            "log/process_login.php" -> login(r)
            "log/update_terminal_pin.php" -> terminalPin(r)
            "log/unlock_pin.php" -> unlockPin(r)
            "log/update_user_password.php" -> password(r)
            "log/verify_manager_pin.php" -> verifyManagerPin(r)
            "log/update_manager_pin.php" -> updateManagerPin(r)
            "log/update_org_settings.php" -> orgSettings(r)
            "log/process_merchant_verification.php" -> kyc(r)
            "log/sync_organization_data.php" -> orgData(r.i("org_id"), r.i("user_id"), r.s("last_sync") ?: "")
            "log/sync_staff_data.php" -> staffSync(r.json!!.asJsonObject)
            "log/update_receipt_mutation.php" -> receiptMutation(r)
            "process_upgrade.php" -> upgrade(r)
            "check_status.php" -> mapOf("current_app_version_code" to 1, "min_required_version_code" to 1,
                "is_system_under_maintenance" to false, "maintenance_title" to null, "maintenance_message" to null,
                "play_store_url" to "https://play.google.com/store")
            "get_system_policies.php" -> mapOf("success" to true, "message" to null, "policies" to policies)
            "Branch_reg/branch_creation.php" -> createBranch(r)
            "get_inventory.php" -> branchResponse(r.i("org_id"), null, true, "") + ("items" to orgStocks(r.i("org_id")).map(::remoteItem))
            "processing/fetch_inventory.php" -> posData(r.i("org_id"), r.i("branch_id"), r.i("user_id"), r.s("last_sync") ?: "")
            "processing/process_bulk_sale.php" -> bulkSale(r)
            "get_recent_sales.php" -> mapOf("success" to true, "message" to null, "parked_sales" to emptyList<Any>(),
                "receipts" to sales.filter { it.orgId == r.i("org_id") && it.branchId == r.i("branch_id") && it.at >= (r.s("last_sync") ?: "") }.map(::receiptEntity))
            "processing/initialize_online_shift.php" -> openShift(r)
            "pos/close_session.php" -> if (r.json != null) closeShift(r.json.asJsonObject) else terminalAction(r, r.s("action") ?: "lock")
            "trigger_terminal_lockdown.php" -> terminalAction(r, null)
            "verify_handover.php" -> handover(r)
            "cash_drop/check_drops.php" -> requestDrop(r)
            "cash_drop/confirm_drop.php" -> dropStep(r, "confirmed")
            "cash_drop/complete_drop.php" -> dropStep(r, "completed")
            "get_shift_receipts.php" -> sales.filter { it.orgId == r.i("org_id") && it.p.s("shift_reference") == r.s("shift_token") }.map(::receiptEntity)
            "system/get_cashier_sessions.php" -> shifts.filter { it.orgId == r.i("org_id") && (r.i("branch_id") == 0 || it.branchId == r.i("branch_id")) }.map(::shiftPayload)
            "system/get_monitoring_metrics.php" -> monitoring(r.i("org_id"))
            "get_monthly_performance.php" -> branchReport(r.i("org_id"), 31)
            "get_weekly_branch_performance.php" -> branchReport(r.i("org_id"), 7)
            "get_branch_performance.php" -> branchReport(r.i("org_id"), null)
            "get_profit_analysis.php" -> profitReport(r.i("org_id"))
            "get_refund_history.php" -> refundReport(r.i("org_id"), r.s("range_type"))
            "get_staff_performance.php" -> staffReport(r.i("org_id"), r.s("range_type"))
            "update_branch_price.php" -> branchPrice(r)
            "warehouse/sync_warehouse.php" -> warehouseSync(r)
            "warehouse/update_stock.php" -> updateStock(r)
            "warehouse/process_stock_entry.php" -> stockEntry(r)
            "warehouse/process_branch_transfer.php" -> branchTransfer(r)
            "warehouse/submit_stock_adjustment.php" -> stockAdjustment(r)
            "warehouse/submit_branch_damage.php" -> branchDamage(r)
            "warehouse/search_warehouse.php" -> orgStocks(r.i("org_id")).filter { it.branchId == 0 && it.item.name.contains(r.s("q") ?: "", true) }
                .map { mapOf("id" to it.id, "item_id" to it.item.id, "name" to it.item.name, "availableQty" to "${it.qty}",
                    "uom" to it.uom, "batch" to (it.batch ?: ""), "costPrice" to "${it.buy}", "expiryDate" to it.expiry) }
            "update_status.php" -> userStatus(r)
            "delete_user.php" -> deleteUser(r)
            "create_staff_user.php" -> createStaff(r)
            "get_user_info.php" -> users.filter { it.email.equals(r.s("email"), true) && it.deleted == 0 }.map(::staff)
            "sync/sync_customers.php" -> syncCustomers(r.json!!.asJsonArray)
            "sync/get_all_customers.php" -> customers.filter { it.i("org_id") == r.i("org_id") }
            "sync/search_customer.php" -> customers.filter { c -> c.i("org_id") == r.i("org_id") &&
                listOf("name", "phone", "customer_code").any { c.s(it)?.contains(r.s("query") ?: "", true) == true } }
            "sync/sync_customer_links.php" -> r.json!!.asJsonArray.map { it.asJsonObject }.let { l ->
                links += l; mapOf("status" to "success", "message" to "${l.size} links stored", "synced_ids" to l.map { it.get("linkId").asLong }) }
            else -> return MockResponse().setResponseCode(404).setBody("""{"success":false,"message":"No route $route"}""")
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(reply))
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    private fun ok(message: String, vararg extra: Pair<String, Any?>) = mapOf("success" to true, "status" to "success", "message" to message) + extra
    private fun fail(message: String, vararg extra: Pair<String, Any?>) = mapOf("success" to false, "status" to "error", "message" to message) + extra
    private fun user(id: Int) = users.firstOrNull { it.id == id }
    private fun orgStocks(orgId: Int) = stocks.filter { it.item.orgId == orgId }
    private fun flags(u: Usr?) = mapOf("security_lock" to (u == null || u.active != 1 || u.suspended == 1 || u.deleted == 1),
        "is_active" to (u?.active ?: 0), "is_suspended" to (u?.suspended ?: 0), "is_deleted" to (u?.deleted ?: 1))

    // ---------------------------------------------------------------- account
    private fun register(q: JsonObject): Map<String, Any?> {
        val email = q.s("email") ?: ""
        if (email.isBlank() || users.any { it.email.equals(email, true) }) return fail("An account with this email already exists")
        val org = Org(id(), q.s("full_name") ?: "", q.s("phone")).also { orgs[it.id] = it }
        val u = Usr(id(), org.id, null, q.s("full_name") ?: "", email, q.s("phone"), q.s("pass") ?: "", "Super Admin",
            features.map { it.first }.toSet())
        u.deviceId = q.s("device_id"); u.token = UUID.randomUUID().toString(); users += u
        return ok("Account created. Continue with onboarding.", "user_id" to u.id, "org_id" to org.id, "branch_id" to 0,
            "plan_id" to org.planId, "subscription_status" to org.subStatus, "password" to null, "onboardingToken" to u.token,
            "sync_secret_key" to org.syncKey, "device_unique_id" to u.deviceId, "full_name" to u.fullName, "email" to u.email,
            "phone" to u.phone, "is_active" to u.active, "role_id" to u.roleId)
    }

    private fun onboarding(q: JsonObject): Map<String, Any?> {
        val u = user(q.i("user_id"))
        if (u == null || u.orgId != q.i("org_id") || u.token == null || u.token != q.s("onboarding_token")) return fail("Invalid onboarding token")
        val org = orgs[u.orgId]!!
        org.name = q.s("org_name") ?: org.name; org.type = q.s("business_type"); org.city = q.s("city"); org.address = q.s("address")
        q.s("password")?.takeIf { it.isNotEmpty() }?.let { u.password = it }
        u.deviceId = q.s("device_unique_id")
        if (branches.none { it.orgId == org.id }) {
            val b = Branch(id(), org.id, "Main Branch", null, u.phone, listOfNotNull(org.address, org.city).joinToString(", "), u.id)
            branches += b; terminals += Terminal(id(), org.id, b.id, "Till 1"); u.branchId = b.id
        }
        return ok("Onboarding complete", "auth_payload" to authPayload(u), "branches" to branches.filter { it.orgId == org.id }
            .map { mapOf("branch_id" to it.id, "org_id" to it.orgId, "branch_name" to it.name, "location" to it.address) })
    }

    private fun login(r: Req): Map<String, Any?> {
        val id = r.s("identifier") ?: ""
        val u = users.firstOrNull { (it.email.equals(id, true) || it.phone == id) && it.deleted == 0 }
        if (u == null || u.password != r.s("password")) return fail("Invalid email or password")
        r.s("device_unique_id")?.let { u.deviceId = it }
        return ok("Login successful", "auth_payload" to authPayload(u))
    }

    private fun authPayload(u: Usr): Map<String, Any?> {
        val o = orgs[u.orgId]!!
        val plan = plans.first { it["plan_id"] == o.planId }
        val allowed = if (u.branchId != null) listOf(u.branchId!!) else branches.filter { it.orgId == o.id }.map { it.id }
        return mapOf("user_id" to u.id, "org_id" to o.id, "branch_id" to u.branchId, "full_name" to u.fullName,
            "email" to u.email, "phone" to u.phone, "screen_pin" to u.pinHash, "profile_pic" to null,
            "is_active" to u.active, "is_suspended" to u.suspended, "is_deleted" to u.deleted, "onboarding_token" to u.token,
            "allowed_branches" to allowed, "allowed_count" to allowed.size, "sync_secret_key" to o.syncKey,
            "device_unique_id" to (u.deviceId ?: ""), "is_pin_changed" to u.pinChanged, "key_expires_at" to stamp(365),
            "role_details" to mapOf("role_id" to u.roleId, "org_id" to o.id, "role_name" to u.roleName, "is_deleted" to 0),
            "plan_details" to mapOf("plan_id" to o.planId, "plan_name" to plan["plan_name"], "max_users" to plan["max_users"],
                "max_branches" to plan["max_branches"], "max_terminals" to plan["max_terminals"],
                "has_mra_sync" to plan["has_mra_sync"], "has_offline" to true, "grace_period_days" to 3),
            "subscription" to mapOf("expires_at" to o.subExpires, "status" to o.subStatus),
            "organization_details" to mapOf("org_id" to o.id, "org_name" to o.name, "slug" to o.name.lowercase().replace(' ', '-'),
                "reg_status" to o.regStatus, "org_logo" to null, "org_type" to o.type, "address" to o.address, "city" to o.city,
                "is_verified" to o.isVerified, "currency" to o.currency, "sub_plan" to plan["plan_name"],
                "timezone" to "Africa/Blantyre", "plan_id" to o.planId, "sub_expires" to o.subExpires, "sub_status" to o.subStatus),
            "terminals" to terminals.filter { it.orgId == o.id }.map(::terminal),
            "available_plans" to plans,
            "organization_features" to features.map { (fid, key) -> mapOf("feature_id" to fid, "feature_key" to key,
                "feature_name" to key.replace('_', ' '), "module_group" to "core", "enabled" to 1) },
            "user_feature_overrides" to u.features.map { mapOf("override_id" to u.id * 100 + it, "feature_id" to it,
                "permission_id" to it, "enabled" to 1, "reason" to null) },
            "user_permissions" to features.filter { it.first in u.features }.map { (fid, key) -> mapOf("permission_id" to fid,
                "feature_id" to fid, "permission_key" to "$key.access", "permission_name" to "Access $key") })
    }

    private fun terminalPin(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id"))?.takeIf { it.orgId == r.i("org_id") } ?: return fail("User not found")
        val pin = r.s("new_pin") ?: ""
        if (pin.length < 4) return fail("PIN must have at least 4 digits")
        u.pinHash = BCrypt.hashpw(pin, BCrypt.gensalt()); u.pinChanged = 1
        return ok("PIN updated")
    }

    private fun unlockPin(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id")) ?: return fail("User not found")
        val pin = r.s("pin") ?: ""
        val good = u.pinHash?.let { runCatching { BCrypt.checkpw(pin, it) }.getOrDefault(false) } ?: (pin == u.password)
        return if (good && u.suspended == 0 && u.deleted == 0) ok("Unlocked") else fail("Incorrect PIN")
    }

    private fun password(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id")) ?: return fail("User not found")
        if (u.password != r.s("current_password")) return fail("Current password is incorrect")
        if ((r.s("new_password") ?: "").length < 6) return fail("New password is too short")
        u.password = r.s("new_password")!!
        return ok("Password updated")
    }

    private fun verifyManagerPin(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id"))?.takeIf { it.orgId == r.i("org_id") }
        val valid = u != null && u.managerPin.isNotEmpty() && u.managerPin == r.s("pin")
        return mapOf("isValid" to valid, "status" to if (valid) "success" else "error",
            "message" to if (valid) "PIN verified" else "Incorrect PIN", "manager_name" to u?.fullName)
    }

    private fun updateManagerPin(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id"))?.takeIf { it.orgId == r.i("org_id") } ?: return fail("User not found")
        if (u.managerPin != (r.s("current_pin") ?: "")) return fail("Current PIN is incorrect")
        if ((r.s("new_pin") ?: "").length < 4) return fail("PIN must have at least 4 digits")
        u.managerPin = r.s("new_pin")!!
        return ok("Manager PIN updated")
    }

    private fun orgSettings(r: Req): Map<String, Any?> {
        val o = orgs[r.i("org_id")]?.takeIf { user(r.i("user_id"))?.orgId == it.id } ?: return fail("Organization not found")
        r.s("currency")?.takeIf { it.isNotBlank() }?.let { o.currency = it }
        r.s("org_name")?.takeIf { it.isNotBlank() }?.let { o.name = it }
        r.s("requested_phone_change")?.takeIf { it.isNotBlank() }?.let { o.pendingPhone = it }
        return ok("Settings saved")
    }

    private fun kyc(r: Req): Map<String, Any?> {
        val o = orgs[r.i("org_id")] ?: return fail("Organization not found")
        val missing = listOf("identityFile", "faceFrontFile", "faceLeftFile", "faceRightFile", "faceWithIdFile", "locationFile") - r.files
        if (missing.isNotEmpty()) return fail("Missing documents: ${missing.joinToString()}")
        if (r.s("legal_disclosure_accepted") != "true") return fail("The legal disclosure must be accepted")
        o.kyc.putAll(r.f); o.regStatus = "submitted"
        return ok("Documents received for review")
    }

    private fun upgrade(r: Req): Map<String, Any?> {
        val o = orgs[r.i("org_id")] ?: return fail("Organization not found", "transaction_id" to null, "plan_id" to null, "amount" to null)
        val p = plans.firstOrNull { it["plan_id"] == r.i("plan_id") }
            ?: return fail("Unknown plan", "transaction_id" to null, "plan_id" to null, "amount" to null)
        o.planId = r.i("plan_id"); o.subStatus = "active"; o.subExpires = stamp(30)
        return ok("Subscription upgraded to ${p["plan_name"]}", "transaction_id" to "TXN-${id()}", "plan_id" to o.planId,
            "amount" to p["price_monthly"])
    }

    // ---------------------------------------------------------------- org structure / staff
    private fun terminal(t: Terminal) = mapOf("terminal_id" to t.id, "org_id" to t.orgId, "branch_id" to t.branchId,
        "terminal_name" to t.name, "device_token" to null, "current_user_id" to t.userId, "status" to t.status,
        "is_active" to 1, "last_sync" to t.lastSync, "opening_balance" to t.opening?.toString(),
        "expected_balance" to t.expected?.toString(), "last_opened_at" to t.openedAt, "last_closed_at" to t.closedAt,
        "session_token" to t.token, "terminal_signature" to t.sig)

    private fun staff(u: Usr) = mapOf("user_id" to u.id, "org_id" to u.orgId, "branch_id" to u.branchId,
        "full_name" to u.fullName, "email" to u.email, "phone" to u.phone, "role_id" to u.roleId, "is_active" to u.active,
        "is_suspended" to u.suspended, "is_deleted" to u.deleted, "is_pin_changed" to u.pinChanged, "screen_pin" to (u.pinHash ?: ""))

    private fun branch(b: Branch) = mapOf("branch_id" to b.id, "manager_id" to b.managerId, "org_id" to b.orgId,
        "branch_name" to b.name, "mra_site_id" to b.mraSiteId, "physical_address" to b.address, "contact_number" to b.contact,
        "is_active" to 1, "created_at" to b.createdAt)

    private fun branchResponse(orgId: Int, u: Usr?, lockFree: Boolean, since: String): Map<String, Any?> =
        mapOf("success" to true, "message" to "OK", "last_sync" to stamp()) +
            (if (lockFree) mapOf("security_lock" to false, "is_active" to 1, "is_suspended" to 0, "is_deleted" to 0) else flags(u)) +
            mapOf("branches" to branches.filter { it.orgId == orgId }.map(::branch),
                "staff" to users.filter { it.orgId == orgId }.map(::staff),
                "terminals" to terminals.filter { it.orgId == orgId }.map(::terminal),
                "items" to emptyList<Any>(),
                "receipts" to sales.filter { it.orgId == orgId && it.at >= since }.map(::receiptNetwork),
                "parked_sales" to emptyList<Any>())

    private fun orgData(orgId: Int, userId: Int, since: String): Map<String, Any?> {
        val u = user(userId)?.takeIf { it.orgId == orgId }
        val res = branchResponse(orgId, u, false, since)
        return if (res["security_lock"] == true) res + mapOf("message" to "Access denied") else res
    }

    private fun staffSync(q: JsonObject): Map<String, Any?> {
        val orgId = q.i("org_id")
        q.getAsJsonArray("staff_data")?.map { it.asJsonObject }?.forEach { s ->
            val u = user(s.i("user_id"))?.takeIf { it.orgId == orgId } ?: return@forEach
            s.s("full_name")?.let { u.fullName = it }; s.s("phone")?.let { u.phone = it }
            u.branchId = s.get("branch_id")?.takeIf { !it.isJsonNull }?.asInt ?: u.branchId
            u.active = s.i("is_active", u.active); u.suspended = s.i("is_suspended", u.suspended); u.deleted = s.i("is_deleted", u.deleted)
        }
        return orgData(orgId, q.i("user_id"), q.s("last_sync") ?: "")
    }

    private fun createBranch(r: Req): Map<String, Any?> {
        val o = orgs[r.i("org_id")] ?: return fail("Organization not found")
        val name = r.s("branch_name")?.takeIf { it.isNotBlank() } ?: return fail("Branch name is required")
        if (branches.any { it.orgId == o.id && it.name.equals(name, true) }) return fail("A branch with this name exists")
        val b = Branch(id(), o.id, name, r.s("mra_site_id"), r.s("contact_number"), null, null).also { branches += it }
        terminals += Terminal(id(), o.id, b.id, r.s("mra_terminal_id")?.takeIf { it.isNotBlank() } ?: "Till 1")
        return branchResponse(o.id, null, true, "\uffff") + mapOf("message" to "Branch created")
    }

    private fun userStatus(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id"))?.takeIf { it.orgId == r.i("org_id") && r.i("sender_id") != it.id }
            ?: return mapOf("success" to false, "message" to "User not found", "affected_rows" to 0)
        u.active = r.i("is_active"); u.suspended = r.i("is_suspended")
        return mapOf("success" to true, "message" to "Status updated", "affected_rows" to 1)
    }

    private fun deleteUser(r: Req): Map<String, Any?> {
        val u = user(r.i("user_id"))?.takeIf { it.orgId == r.i("org_id") && r.i("sender_id") != it.id && it.deleted == 0 }
            ?: return mapOf("success" to false, "message" to "User not found", "affected_rows" to 0)
        u.deleted = 1; u.active = 0
        return mapOf("success" to true, "message" to "User removed", "affected_rows" to 1)
    }

    private fun createStaff(r: Req): Map<String, Any?> {
        val contact = r.s("email_or_phone") ?: ""
        val none = mapOf("temp_password" to "", "user_id" to 0)
        if (orgs[r.i("org_id")] == null) return fail("Organization not found", *none.toList().toTypedArray())
        if (contact.isBlank() || users.any { it.email.equals(contact, true) || it.phone == contact })
            return fail("This email or phone is already registered", *none.toList().toTypedArray())
        val temp = UUID.randomUUID().toString().take(8)
        val email = if ("@" in contact) contact else "${(r.s("full_name") ?: "").lowercase().replace(" ", "")}@staff.example"
        val u = Usr(id(), r.i("org_id"), r.s("branch_id")?.toIntOrNull(), r.s("full_name") ?: "", email,
            contact.takeIf { "@" !in it }, temp, r.s("role_name") ?: "Cashier",
            (r.s("feature_ids") ?: "").split(',').mapNotNull { it.trim().toIntOrNull() }.toSet())
        users += u
        return ok("Staff account created", "temp_password" to temp, "user_id" to u.id)
    }

    // ---------------------------------------------------------------- items / inventory
    private fun remoteItem(s: Stock) = mapOf("item_id" to s.item.id, "stock_id" to s.id, "item_name" to s.item.name,
        "category_id" to 1, "category_name" to s.item.category, "identifier_code" to s.item.code, "barcode" to s.item.barcode,
        "qr_code" to null, "batch_number" to s.batch, "expiry_date" to s.expiry, "mra_product_code" to s.item.mraCode,
        "quantity" to s.qty, "sell_price" to s.sell, "buy_price" to s.buy, "is_pinned" to false, "tax_type" to "A",
        "exclusive_price" to s.sell / 1.165, "vat_amount" to s.sell - s.sell / 1.165, "return_days" to 7,
        "policy_label" to if (s.branchId == 0) "Warehouse Stock" else "Branch Stock", "can_be_returned" to true,
        "payload" to gson.toJson(moves.filter { it.stock === s }.map { m -> mapOf("movement_id" to m.id, "org_id" to m.orgId,
            "performed_by" to m.by, "stock_id" to s.id, "item_id" to s.item.id, "batch_number" to s.batch, "type" to m.type,
            "quantity" to m.qty, "from_location" to m.from, "to_location" to m.to, "created_at" to m.at) }))

    private fun posData(orgId: Int, branchId: Int, userId: Int, since: String): Map<String, Any?> {
        val o = orgs[orgId]
        val items = orgStocks(orgId).filter { (if (branchId == 0) it.branchId != 0 else it.branchId == branchId) && it.updated >= since }
        return mapOf("success" to (o != null), "has_changes" to items.isNotEmpty(), "server_time" to stamp(),
            "currency" to (o?.currency ?: "MWK"), "config" to mapOf("vat_rate" to 16.5, "mra_enabled" to 0),
            "items" to items.map(::remoteItem)) + flags(user(userId)?.takeIf { it.orgId == orgId })
    }

    private fun branchPrice(r: Req): Map<String, Any?> {
        val s = orgStocks(r.i("org_id")).firstOrNull { it.id == r.i("stock_id") && it.branchId == r.i("branch_id") }
            ?: orgStocks(r.i("org_id")).firstOrNull { it.item.id == r.i("item_id") && it.branchId == r.i("branch_id") }
        if (s != null) { s.sell = r.d("sell_price"); s.updated = stamp() }
        return posData(r.i("org_id"), r.i("branch_id"), r.i("admin_id"), "") + ("success" to (s != null))
    }

    private fun warehouseSync(r: Req) = mapOf("success" to true, "has_changes" to true, "server_time" to stamp(),
        "currency" to (orgs[r.i("org_id")]?.currency ?: "MWK"), "config" to mapOf("vat_rate" to 16.5, "mra_enabled" to 0),
        "items" to orgStocks(r.i("org_id")).filter { it.updated >= (r.s("last_sync") ?: "") }.map(::remoteItem)) +
        flags(user(r.i("user_id"))?.takeIf { it.orgId == r.i("org_id") })

    private fun warehouseReply(ok: Boolean, message: String, s: Stock?) = mapOf("status" to if (ok) "success" else "error",
        "success" to ok, "message" to message, "product_id" to s?.item?.id, "current_stock" to s?.qty?.toInt())

    private fun warehouseStock(r: Req, key: String = "stock_id") =
        orgStocks(r.i("org_id")).firstOrNull { it.id == r.i(key) && it.branchId == 0 }

    private fun updateStock(r: Req): Map<String, Any?> {
        val s = warehouseStock(r) ?: return warehouseReply(false, "Stock record not found", null)
        r.s("product_name")?.takeIf { it.isNotBlank() }?.let { s.item.name = it }
        r.s("product_code")?.takeIf { it.isNotBlank() }?.let { s.item.code = it }
        r.s("category")?.takeIf { it.isNotBlank() }?.let { s.item.category = it }
        r.s("uom")?.takeIf { it.isNotBlank() }?.let { s.uom = it }
        r.s("site_id")?.takeIf { it.isNotBlank() }?.let { s.site = it }
        r.s("barcode")?.takeIf { it.isNotBlank() }?.let { s.item.barcode = it }
        r.s("buying_price")?.toDoubleOrNull()?.let { s.buy = it }
        val adj = r.d("adjustment_qty")
        if (s.qty + adj < 0) return warehouseReply(false, "Adjustment exceeds available stock", s)
        if (adj != 0.0) { s.qty += adj; moves += Move(id(), s.item.orgId, r.i("admin_id"), s, "adjustment", adj, "Main", 0) }
        s.updated = stamp()
        return warehouseReply(true, "Stock updated", s)
    }

    private fun stockEntry(r: Req): Map<String, Any?> {
        val orgId = r.i("org_id")
        if (orgs[orgId] == null) return warehouseReply(false, "Organization not found", null)
        val qty = r.d("total_qty")
        if ((r.s("product_name") ?: "").isBlank() || qty <= 0) return warehouseReply(false, "Name and a positive quantity are required", null)
        val item = Item(id(), orgId, r.s("product_name")!!, r.s("category") ?: "General", r.s("product_code"), r.s("barcode")?.ifBlank { null }, null)
        val s = Stock(id(), item, 0, qty, 0.0, r.d("buying_price"))
        s.batch = r.s("batch_code"); s.expiry = r.s("expiry_date"); s.uom = r.s("uom") ?: "pcs"; s.site = r.s("site_id") ?: "Main"
        r.s("min_alert")?.toDoubleOrNull()?.let { s.minAlert = it }
        stocks += s; moves += Move(id(), orgId, r.i("admin_id"), s, "stock_in", qty, "Supplier", 0)
        return warehouseReply(true, "Stock entry recorded", s)
    }

    private fun branchTransfer(r: Req): Map<String, Any?> {
        val w = warehouseStock(r, "warehouse_stock_id") ?: return warehouseReply(false, "Warehouse stock not found", null)
        val target = r.s("branch_name") ?: ""
        val b = branches.firstOrNull { it.orgId == w.item.orgId && (it.name.equals(target, true) || "${it.id}" == target) }
            ?: return warehouseReply(false, "Branch not found", w)
        val qty = r.d("transfer_qty")
        if (qty <= 0 || qty > w.qty) return warehouseReply(false, "Transfer quantity exceeds warehouse stock", w)
        w.qty -= qty; w.updated = stamp()
        val s = stocks.firstOrNull { it.item === w.item && it.branchId == b.id }
            ?: Stock(id(), w.item, b.id, 0.0, 0.0, w.buy).also { it.site = "Branch_Allocated"; it.batch = w.batch; it.expiry = w.expiry; stocks += it }
        s.qty += qty; s.updated = stamp()
        r.s("selling_price")?.toDoubleOrNull()?.let { s.sell = it }
        r.s("min_alert")?.toDoubleOrNull()?.let { s.minAlert = it }
        moves += Move(id(), w.item.orgId, 0, w, "transfer", qty, "Main", b.id)
        return warehouseReply(true, "Transferred $qty to ${b.name}", w)
    }

    private fun stockAdjustment(r: Req): Map<String, Any?> {
        val s = warehouseStock(r) ?: return warehouseReply(false, "Stock record not found", null)
        val qty = r.d("qty")
        if (qty <= 0 || qty > s.qty) return warehouseReply(false, "Invalid adjustment quantity", s)
        s.qty -= qty; s.updated = stamp()
        moves += Move(id(), s.item.orgId, 0, s, r.s("adjustment_type") ?: "adjustment", qty, "Main", 0)
        return warehouseReply(true, "Adjustment recorded", s)
    }

    private fun branchDamage(r: Req): Map<String, Any?> {
        val s = orgStocks(r.i("org_id")).firstOrNull { it.id == r.i("stock_id") && it.branchId == r.i("branch_id") }
            ?: orgStocks(r.i("org_id")).firstOrNull { it.branchId == r.i("branch_id") && stocks.any { w -> w.id == r.i("stock_id") && w.item === it.item } }
            ?: return warehouseReply(false, "Branch stock not found", null)
        val qty = r.d("qty")
        if (qty <= 0 || qty > s.qty) return warehouseReply(false, "Invalid damage quantity", s)
        s.qty -= qty; s.updated = stamp()
        moves += Move(id(), s.item.orgId, r.i("performed_by"), s, "damage", qty, "${s.branchId}", 0)
        return warehouseReply(true, "Damage recorded", s)
    }

    // ---------------------------------------------------------------- shifts, sales, cash drops
    private fun shiftPayload(s: Shift) = mapOf("session_id" to s.id, "local_shift_token" to s.key, "terminal_id" to "${s.terminalId}",
        "user_id" to s.userId, "org_id" to s.orgId, "branch_id" to s.branchId, "terminal_signature" to s.sig,
        "opening_balance" to s.opening, "expected_cash" to s.expected, "actual_closed_cash" to s.closing, "status" to s.status,
        "opened_at" to s.openedAt, "closed_at" to s.closedAt, "handover_status" to s.handover, "handover_note" to s.note,
        "handover_confirmed_by" to s.confirmedBy, "handover_confirmed_at" to s.confirmedAt, "dispute_flag" to s.dispute)

    private fun openShift(r: Req): Map<String, Any?> {
        val orgId = r.i("org_id"); val key = r.s("session_key") ?: ""
        val u = user(r.i("user_id"))?.takeIf { it.orgId == orgId }
        val lock = flags(u)
        if (lock["security_lock"] == true) return fail("Account locked", "server_session_id" to null) + lock
        val t = terminals.firstOrNull { it.id == r.i("terminal_id") && it.orgId == orgId }
            ?: Terminal(r.i("terminal_id"), orgId, r.i("branch_id"), "Till ${r.i("terminal_id")}").also { terminals += it }
        if (t.locked) return fail("Terminal is locked by an administrator", "server_session_id" to null) + lock
        shifts.firstOrNull { it.key == key && it.orgId == orgId }?.let { return ok("Shift already registered", "server_session_id" to it.id) + lock }
        if (shifts.any { it.terminalId == t.id && it.orgId == orgId && it.status == "open" && it.userId != u!!.id })
            return fail("Terminal is occupied by another open shift", "server_session_id" to null) + lock
        val s = Shift(id(), orgId, r.i("branch_id"), t.id, u!!.id, key).also { shifts += it }
        s.opening = r.d("opening_balance"); s.expected = r.d("expected_cash"); s.openedAt = r.s("opened_at") ?: stamp()
        s.sig = r.s("terminal_signature")
        t.status = "open"; t.userId = u.id; t.opening = s.opening; t.expected = s.expected; t.openedAt = s.openedAt; t.token = key; t.sig = s.sig
        return ok("Shift opened", "server_session_id" to s.id) + lock
    }

    private fun closeShift(q: JsonObject): Map<String, Any?> {
        val s = shifts.firstOrNull { it.id == q.i("server_session_id") } ?: shifts.firstOrNull { it.key == q.s("session_key") }
            ?: return fail("Session not found", "session_id" to null, "handover_status" to null, "dispute_flag" to null)
        if (s.status == "closed") return fail("Session already closed", "session_id" to s.id, "handover_status" to s.handover, "dispute_flag" to s.dispute)
        s.closing = q.d("closing_balance"); s.expected = q.d("expected_cash"); s.closedAt = q.s("closed_at") ?: stamp()
        s.status = "closed"; s.dispute = if (Math.abs(s.closing!! - s.expected) > 0.009) 1 else 0
        terminals.firstOrNull { it.id == s.terminalId && it.orgId == s.orgId }?.let {
            it.status = "closed"; it.userId = null; it.closedAt = s.closedAt; it.expected = s.expected; it.token = null
        }
        return ok("Shift closed", "session_id" to s.id, "handover_status" to s.handover, "dispute_flag" to s.dispute)
    }

    /** action null: the lockdown route toggles the terminal's lock; "lock", "close_session" on the close route. */
    private fun terminalAction(r: Req, action: String?): Map<String, Any?> {
        val t = terminals.firstOrNull { it.id == r.i("terminal_id") && it.orgId == r.i("org_id") }
            ?: return mapOf("success" to false, "message" to "Terminal not found", "timestamp" to System.currentTimeMillis())
        val cmd = when (action) {
            null -> { t.locked = !t.locked; if (t.locked) "LOCKDOWN_DEVICE" else "RELEASE_LOCKDOWN" }
            "close_session" -> {
                val s = shifts.firstOrNull { it.terminalId == t.id && it.orgId == t.orgId && it.status == "open" }
                    ?: return mapOf("success" to false, "message" to "No open session on this terminal", "timestamp" to System.currentTimeMillis())
                s.status = "closed"; s.closedAt = stamp(); t.status = "closed"; t.userId = null; t.closedAt = s.closedAt; t.token = null
                "FORCE_CLOSE_SESSION"
            }
            else -> { t.locked = true; "LOCKDOWN_DEVICE" }
        }
        commands += Command(id(), t.orgId, t.branchId ?: 0, t.id, cmd, gson.toJson(mapOf("action" to cmd, "reason" to r.s("reason"))))
        return mapOf("success" to true, "message" to "Command $cmd issued", "timestamp" to System.currentTimeMillis())
    }

    private fun handover(r: Req): Map<String, Any?> {
        val s = shifts.firstOrNull { it.id == r.i("shift_id") && it.orgId == r.i("org_id") }
            ?: return mapOf("success" to false, "message" to "Shift not found", "timestamp" to System.currentTimeMillis())
        s.handover = r.s("handover_status") ?: s.handover; s.dispute = r.i("dispute_flag"); s.note = r.s("handover_note")
        s.confirmedBy = r.i("handover_confirmed_by"); s.confirmedAt = System.currentTimeMillis()
        return mapOf("success" to true, "message" to "Handover recorded", "timestamp" to s.confirmedAt)
    }

    private fun bulkSale(r: Req): Map<String, Any?> {
        val orgId = r.i("org_id"); val branchId = r.i("branch_id")
        val org = orgs[orgId] ?: return fail("Organization not found", "synced_count" to 0, "synced_refs" to emptyList<String>(),
            "shift_mappings" to emptyMap<String, Int>(), "failed" to 0, "errors" to emptyList<Any>())
        val refs = mutableListOf<String>(); val mappings = mutableMapOf<String, Int>(); val errors = mutableListOf<String>()
        JsonParser.parseString(r.s("sales_json") ?: "[]").asJsonArray.map { it.asJsonObject }.forEach { p ->
            val ref = p.s("offline_ref")
            if (ref.isNullOrBlank() || user(p.i("user_id"))?.orgId != orgId) { errors += "Rejected receipt ${ref ?: "?"}"; return@forEach }
            val key = p.s("shift_reference") ?: ""
            val shift = shifts.firstOrNull { it.key == key && it.orgId == orgId }
                ?: Shift(id(), orgId, branchId, p.i("terminal_id"), p.i("user_id"), key).also {
                    it.opening = p.d("opening_balance"); it.expected = p.d("opening_balance"); shifts += it }
            mappings[key] = shift.id; refs += ref
            val old = sales.firstOrNull { it.orgId == orgId && it.ref == ref }
            if (old != null) { duplicates++; p.get("internal_note")?.let { old.note = it.asString }; return@forEach }
            val sale = Sale(id(), orgId, branchId, p, shift.id).also { sales += it }
            shift.expected = maxOf(shift.expected, p.d("expected_balance"))
            terminals.firstOrNull { it.id == shift.terminalId && it.orgId == orgId }?.expected = shift.expected
            sale.items = decryptItems(org, branchId, p)
            sale.items?.map { it.asJsonObject }?.forEach { line ->
                val s = stocks.firstOrNull { it.id == line.i("stock_id") && it.item.orgId == orgId }
                    ?: stocks.firstOrNull { it.item.id == line.i("item_id") && it.branchId == branchId }
                if (s != null) { s.qty -= line.d("qty"); s.updated = stamp(); sale.cost += line.d("qty") * s.buy }
            }
        }
        return mapOf("status" to "success", "success" to true, "synced_count" to refs.size, "synced_refs" to refs,
            "shift_mappings" to mappings, "failed" to errors.size, "errors" to errors)
    }

    /** Items travel encrypted with a key the server can derive from the sync secret it issued (HMAC of "org|branch"). */
    private fun decryptItems(o: Org, branchId: Int, p: JsonObject): JsonArray? {
        val data = p.s("encrypted_data") ?: return null; val iv = p.s("iv") ?: return null
        for (b in listOf(branchId, 0)) runCatching {
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(o.syncKey.toByteArray(), "HmacSHA256")) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(mac.doFinal("${o.id}|$b".toByteArray()), "AES"),
                GCMParameterSpec(128, Base64.getDecoder().decode(iv)))
            return JsonParser.parseString(String(cipher.doFinal(Base64.getDecoder().decode(data)))).asJsonArray
        }
        return null
    }

    private fun receiptMutation(r: Req): Map<String, Any?> {
        val sale = sales.firstOrNull { it.orgId == r.i("org_id") && it.p.s("invoice_no") == r.s("receipt_number") }
            ?: return mapOf("success" to false, "message" to "Receipt not found", "receipt_number" to r.s("receipt_number"), "mutation_type" to null)
        val refund = r.i("is_refunded") == 1 && sale.refunded == 0
        if (refund) sale.items?.map { it.asJsonObject }?.forEach { line ->
            stocks.firstOrNull { it.id == line.i("stock_id") && it.item.orgId == sale.orgId }?.let { it.qty += line.d("qty"); it.updated = stamp() }
        }
        sale.refunded = maxOf(sale.refunded, r.i("is_refunded")); sale.note = r.s("internal_note") ?: sale.note
        return mapOf("success" to true, "message" to "Receipt updated", "receipt_number" to r.s("receipt_number"),
            "mutation_type" to if (refund) "refund" else "note")
    }

    private fun receiptNetwork(s: Sale) = mapOf("receipt_id" to s.id, "receipt_number" to s.p.s("invoice_no"),
        "offline_ref" to s.ref, "org_id" to s.orgId, "branch_id" to s.branchId, "user_id" to s.userId,
        "terminal_id" to s.p.i("terminal_id"), "session_id" to s.sessionId, "total_vat" to s.p.d("total_vat"),
        "amount" to (s.p.s("net_amount") ?: "0"), "cash_tendered" to "${s.p.d("cash_tendered")}", "change_due" to "${s.p.d("change_due")}",
        "payment_method" to (s.p.s("payment_method") ?: "Cash"), "is_refunded" to s.refunded, "created_at" to s.at,
        "prev_hash" to s.p.s("prev_hash"), "tx_hash" to s.p.s("tx_hash"), "terminal_sig" to s.p.s("terminal_sig"),
        "mra_sig" to s.p.s("mra_signature"), "confirmation_token" to "CONF-${s.id}", "used_sync_key" to s.p.s("used_sync_key"),
        "internal_note" to s.note)

    private fun receiptEntity(s: Sale) = mapOf("receiptId" to s.id, "receiptNumber" to (s.p.s("invoice_no") ?: ""),
        "offlineRef" to s.ref, "orgId" to s.orgId, "branchId" to s.branchId, "userId" to s.userId,
        "terminalId" to s.p.i("terminal_id"), "localShiftId" to s.p.i("session_id"), "sessionId" to s.sessionId,
        "amount" to (s.p.s("net_amount") ?: "0"), "cashTendered" to "${s.p.d("cash_tendered")}", "changeDue" to "${s.p.d("change_due")}",
        "paymentMethod" to (s.p.s("payment_method") ?: "Cash"), "prevHash" to s.p.s("prev_hash"), "txHash" to s.p.s("tx_hash"),
        "internalNote" to s.note, "terminalSig" to s.p.s("terminal_sig"), "confirmationToken" to "CONF-${s.id}",
        "totalVat" to s.p.d("total_vat"), "mraSig" to s.p.s("mra_signature"), "is_refunded" to s.refunded,
        "createdAt" to (runCatching { fmt().parse(s.at)!!.time }.getOrNull() ?: 0L), "encryptedData" to s.p.s("encrypted_data"),
        "iv" to s.p.s("iv"), "isSynced" to 1, "usedSyncKey" to s.p.s("used_sync_key"), "refundSyncStatus" to 0, "note_sync_status" to 0)

    private fun requestDrop(r: Req): Map<String, Any?> {
        val t = terminals.firstOrNull { it.id == r.i("terminal_id") && it.orgId == r.i("org_id") }
        val s = shifts.firstOrNull { it.terminalId == t?.id && it.orgId == r.i("org_id") && it.status == "open" }
            ?: return mapOf("success" to false, "message" to "No open session on this terminal", "status" to null,
                "server_session_id" to null, "drop_id" to null)
        val amount = r.d("amount")
        if (amount <= 0 || amount > s.expected) return mapOf("success" to false, "message" to "Amount exceeds the drawer balance",
            "status" to null, "server_session_id" to s.id, "drop_id" to null)
        val d = Drop(id(), s.orgId, s.terminalId, s.id, amount, r.i("requester_id")).also { drops += it }
        return mapOf("success" to true, "message" to "Cash drop requested", "status" to d.status, "server_session_id" to s.id, "drop_id" to d.id)
    }

    /** confirmed: the cashier hands the cash over; completed: the admin approves and the drawer balance drops. */
    private fun dropStep(r: Req, step: String): Map<String, Any?> {
        val d = drops.firstOrNull { it.id == r.i("drop_id") && it.orgId == r.i("org_id") }
        val allowed = d != null && (if (step == "confirmed") d.status == "pending" else d.status == "confirmed")
        if (!allowed) return fail("Cash drop is not awaiting this step")
        d!!.status = step
        if (step == "completed") shifts.firstOrNull { it.id == d.sessionId }?.let { s ->
            s.expected -= d.amount; terminals.firstOrNull { it.id == s.terminalId && it.orgId == s.orgId }?.expected = s.expected
        }
        return ok("Cash drop $step", "drop_id" to d.id)
    }

    // ---------------------------------------------------------------- customers
    private fun syncCustomers(list: JsonArray): Map<String, Any?> {
        val ids = list.map { it.asJsonObject }.map { c ->
            val old = customers.firstOrNull { it.i("org_id") == c.i("org_id") && (it.i("customer_id") == c.i("customer_id") || it.s("customer_code") == c.s("customer_code")) }
            if (old == null) {
                customers += gson.toJsonTree(mapOf("customer_id" to c.i("customer_id"), "org_id" to c.i("org_id"),
                    "home_branch_id" to c.i("home_branch_id"), "customer_code" to c.s("customer_code"), "name" to c.s("name"),
                    "phone" to c.s("phone"), "email" to c.s("email"), "address" to c.s("address"), "is_loyalty" to c.i("is_loyalty"),
                    "total_spend" to c.d("total_spend"), "is_active" to 1)).asJsonObject
            } else {
                listOf("name", "phone", "email", "address", "is_loyalty").forEach { k -> c.get(k)?.let { old.add(k, it) } }
                old.addProperty("total_spend", old.d("total_spend") + c.d("amountToAdd"))
            }
            c.get("customer_id").asLong
        }
        return mapOf("status" to "success", "message" to "${ids.size} customers stored", "synced_ids" to ids)
    }

    // ---------------------------------------------------------------- monitoring and reports
    private fun days(n: Int?) = if (n == null) "" else stamp(-n)
    private fun window(range: String?) = when (range?.lowercase()) { "today", "daily", "day" -> 1; "weekly", "week" -> 7; "monthly", "month" -> 31; else -> null }
    private fun orgSales(orgId: Int, since: String) = sales.filter { it.orgId == orgId && it.at >= since }
    private fun qty(s: Sale) = s.items?.sumOf { it.asJsonObject.d("qty") } ?: 0.0
    private fun money(v: Double) = "MK " + String.format(Locale.US, "%,.2f", v)
    private fun pct(now: Double, before: Double) = String.format(Locale.US, "%.1f%%", if (before == 0.0) (if (now > 0) 100.0 else 0.0) else (now - before) * 100 / before)

    private fun summary(list: List<Sale>): Map<String, Any?> {
        val revenue = list.sumOf { it.amount }; val cost = list.sumOf { it.cost }
        return mapOf("totalRevenue" to revenue, "totalCost" to cost, "netProfit" to revenue - cost,
            "profitMargin" to if (revenue > 0) (revenue - cost) * 100 / revenue else 0.0,
            "totalTransactions" to list.size, "totalQuantitySold" to list.sumOf(::qty))
    }

    private fun lines(groups: Map<Int, List<Sale>>, key: String, extra: (Int) -> Map<String, Any?> = { emptyMap() }) =
        groups.entries.sortedByDescending { e -> e.value.sumOf { it.amount } }.mapIndexed { i, (k, list) ->
            val s = summary(list)
            mapOf("rank" to i + 1, key to k, "transactions" to list.size, "quantitySold" to s["totalQuantitySold"],
                "totalRevenue" to s["totalRevenue"], "totalCost" to s["totalCost"], "profitAmount" to s["netProfit"],
                "profitMargin" to s["profitMargin"]) + extra(k)
        }

    private fun branchReport(orgId: Int, window: Int?): Map<String, Any?> {
        val list = orgSales(orgId, days(window)).filter { it.refunded == 0 }
        return mapOf("status" to "success", "isLoading" to false, "lastUpdatedKey" to stamp(), "message" to null, "error" to null,
            "summary" to summary(list), "branchPerformance" to lines(list.groupBy { it.branchId }, "branchId"))
    }

    private fun staffReport(orgId: Int, range: String?): Map<String, Any?> {
        val list = orgSales(orgId, days(window(range))).filter { it.refunded == 0 }
        return mapOf("status" to "success", "lastUpdatedKey" to stamp(), "summary" to summary(list),
            "staffPerformance" to lines(list.groupBy { it.userId }, "userId") { mapOf("staffName" to (user(it)?.fullName ?: "Unknown")) })
    }

    private fun profitReport(orgId: Int): Map<String, Any?> {
        val list = orgSales(orgId, "").filter { it.refunded == 0 }; val s = summary(list)
        val products = list.flatMap { sale -> sale.items?.map { it.asJsonObject } ?: emptyList() }.groupBy { it.s("item_name") ?: "Item" }
            .map { (name, ls) ->
                val unitCost = stocks.firstOrNull { it.item.id == ls.first().i("item_id") }?.buy ?: 0.0
                val q = ls.sumOf { it.d("qty") }
                mapOf("productName" to name, "quantitySold" to q.toInt(), "costPrice" to unitCost,
                    "profitAmount" to ls.sumOf { it.d("qty") * it.d("price") } - q * unitCost)
            }
        return mapOf("status" to "success", "isLoading" to false, "lastUpdatedKey" to stamp(), "message" to null,
            "netProfitAmount" to s["netProfit"], "totalCostOfGoods" to s["totalCost"], "marginPercentage" to s["profitMargin"],
            "productProfitLines" to products, "error" to null)
    }

    private fun refundReport(orgId: Int, range: String?): Map<String, Any?> {
        val list = orgSales(orgId, days(window(range))).filter { it.refunded == 1 }
        return mapOf("status" to "success", "isLoading" to false, "lastUpdatedKey" to stamp(), "error" to null,
            "summary" to mapOf("totalReversalVolume" to list.sumOf { it.amount }, "totalRefundedItems" to list.sumOf(::qty),
                "totalVoidedTicketsCount" to list.size),
            "refundPerformance" to list.map { s -> mapOf("salesId" to s.id, "receiptId" to (s.p.s("invoice_no") ?: ""),
                "branchId" to s.branchId, "itemName" to (s.items?.joinToString { it.asJsonObject.s("item_name") ?: "" } ?: "Receipt"),
                "quantityRefunded" to qty(s), "reversalAmount" to s.amount, "refundDate" to s.at,
                "refundReason" to (s.note ?: ""), "authorizedBy" to (user(s.userId)?.fullName ?: "")) })
    }

    private fun monitoring(orgId: Int): Map<String, Any?> {
        val today = stamp().take(10); val yesterday = stamp(-1).take(10)
        fun on(day: String) = sales.filter { it.orgId == orgId && it.at.startsWith(day) }
        val t = on(today); val y = on(yesterday)
        fun trend(prefix: String, now: Double, before: Double) = mapOf("${prefix}_trend_value" to money(now - before),
            "${prefix}_trend_percent" to pct(now, before), "${prefix}_is_positive" to (now >= before))
        val week = (6 downTo 0).map { stamp(-it).take(10) }
        val daily = week.map { d -> on(d).filter { it.refunded == 0 }.sumOf { it.amount } }
        val sold = t.filter { it.refunded == 0 }
        return mapOf("status" to "success", "total_sales" to sold.sumOf { it.amount }, "sales_count" to sold.size,
            "revenue" to sold.sumOf { it.amount - it.cost },
            "drawer_balance" to shifts.filter { it.orgId == orgId && it.status == "open" }.sumOf { it.expected },
            "discount_today" to t.sumOf { it.p.d("total_discount") }, "discount_state" to "neutral",
            "discount_trend_value" to money(t.sumOf { it.p.d("total_discount") }), "discount_trend_percent" to
                pct(t.sumOf { it.p.d("total_discount") }, y.sumOf { it.p.d("total_discount") }),
            "refunded_today" to t.filter { it.refunded == 1 }.sumOf { it.amount }, "duplicate_receipts" to duplicates,
            "duplicate_trend_value" to "$duplicates", "duplicate_trend_percent" to "0.0%", "duplicate_is_positive" to (duplicates == 0),
            "analytics_labels" to week.map { it.substring(5) }, "analytics_sales" to daily,
            "analytics_orders" to week.map { d -> on(d).count { it.refunded == 0 } }, "analytics_daily_avg" to daily.average(),
            "analytics_daily_trend_pct" to pct(daily.last(), daily.average()), "analytics_daily_is_positive" to (daily.last() >= daily.average()),
            "notifications" to t.map { s -> mapOf("notification_id" to s.id, "user_id" to s.userId, "shift_id" to s.sessionId,
                "title" to "New sale", "message" to "Sale ${s.p.s("invoice_no")} of ${money(s.amount)}", "type" to "SALE",
                "expected_cash" to s.p.d("expected_balance"), "created_at" to s.at, "payload" to mapOf("invoice_no" to s.p.s("invoice_no"),
                    "offline_ref" to s.ref, "cash_tendered" to s.p.d("cash_tendered"), "change_due" to s.p.d("change_due"))) },
            "terminals" to terminals.filter { it.orgId == orgId }.map { tm -> mapOf("terminal_id" to tm.id, "terminal_name" to tm.name,
                "status" to if (tm.locked) "locked" else tm.status, "current_balance" to (tm.expected ?: 0.0),
                "cashier_name" to (tm.userId?.let { user(it)?.fullName } ?: "")) },
            "systemNotifications" to commands.filter { it.orgId == orgId }.map { c -> mapOf("id" to c.id, "orgId" to c.orgId,
                "branchId" to c.branchId, "targetTerminalId" to c.terminalId, "targetUserId" to null, "type" to "REMOTE_COMMAND",
                "title" to c.type, "message" to c.type, "payload" to c.payload, "isProcessed" to 0, "updatedAt" to c.at) },
            "recent_activity" to sales.filter { it.orgId == orgId }.takeLast(20).reversed().map { s -> mapOf("id" to s.id,
                "terminal_id" to s.p.i("terminal_id"), "user_id" to s.userId, "shift_id" to s.sessionId,
                "type" to if (s.refunded == 1) "REFUND" else "SALE", "title" to (s.p.s("invoice_no") ?: ""),
                "message" to (user(s.userId)?.fullName ?: ""), "amount" to s.amount, "is_refunded" to (s.refunded == 1),
                "has_flag" to (s.note != null), "internalNote" to s.note, "timestamp" to s.at) },
            "pendingCashDrops" to drops.filter { it.orgId == orgId && it.status != "completed" }.map { d -> mapOf("drop_id" to d.id,
                "session_id" to d.sessionId, "amount" to d.amount, "status" to d.status,
                "requested_by" to (user(d.requester)?.fullName ?: ""), "formatted_amount" to money(d.amount), "timestamp" to d.at) }) +
            trend("sales", sold.sumOf { it.amount }, y.filter { it.refunded == 0 }.sumOf { it.amount }) +
            trend("count", sold.size.toDouble(), y.count { it.refunded == 0 }.toDouble()) +
            trend("profit", sold.sumOf { it.amount - it.cost }, y.filter { it.refunded == 0 }.sumOf { it.amount - it.cost }) +
            trend("refund", t.filter { it.refunded == 1 }.sumOf { it.amount }, y.filter { it.refunded == 1 }.sumOf { it.amount })
    }
}

// ---------------------------------------------------------------- small helpers
private fun fmt() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
/** Server time in the app's "yyyy-MM-dd HH:mm:ss" format, shifted by whole days. */
private fun stamp(days: Int = 0) = fmt().format(Date(System.currentTimeMillis() + days * 86_400_000L))
private fun JsonObject.s(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.asString
private fun JsonObject.i(k: String, default: Int = 0): Int = s(k)?.toDoubleOrNull()?.toInt() ?: default
private fun JsonObject.d(k: String): Double = s(k)?.toDoubleOrNull() ?: 0.0
