/*
 * Declares the Retrofit service for the point-of-sale backend. It covers data sync, login and
 * registration, shift and cash-drop handling, warehouse stock, analytics, the customer registry,
 * and security settings. Retrofit builds the implementation at runtime, and each relative path is
 * resolved against the base URL given to the Retrofit builder. Most calls send form-encoded
 * fields, and a few send a converter-serialized body or multipart parts. Methods returning
 * Response<T> let the caller inspect the HTTP status. Methods returning a model type directly
 * throw on a non-2xx status, so their callers must catch that.
 */
package com.example.test

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every method is a suspend function, so it must be called from a coroutine. Retrofit performs the
 * request and resumes the caller with the result, or with the exception when the call fails.
 */
interface PayZathuApi {
    // Sync Routes
    @FormUrlEncoded
    @POST("log/sync_organization_data.php")
    suspend fun syncOrgData(
        @Field("org_id") org_id: Int, @Field("user_id") user_id: Int, @Field("last_sync") lastSync: String
    ): Response<BranchResponse>

    // --- STAFF SYNC ROUTE ---
    @POST("log/sync_staff_data.php")
    suspend fun syncStaffData(
        @Body request: StaffSyncRequest
    ): Response<BranchResponse>

    /**
     * Because the return type is the bare model, a non-2xx status surfaces as an HttpException and
     * a network failure as an IOException, not as a value the caller can test.
     */
    @GET("check_status.php")
    suspend fun checkSystemStatus(): SystemStatusResponse

    /**
     * The request object is serialized by the Retrofit instance's converter and sent as the
     * request body, not as form fields.
     */
    @POST("log/register_user.php")
    suspend fun registerUser(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * The Kotlin parameter is named email, but the value is sent under the form key "identifier".
     * Any login identifier string passes through unchanged, and the device id is sent alongside
     * it.
     */
    @FormUrlEncoded
    @POST("log/process_login.php")
    suspend fun loginUser(
        @Field("identifier") email: String,
        @Field("password") pass: String,
        @Field("device_unique_id") device_unique_id: String
    ): Response<LoginResponse>

    /**
     * Int fields such as orgId are written with their string form. All six values appear in the
     * form body, none in the URL.
     */
    @FormUrlEncoded
    @POST("Branch_reg/branch_creation.php")
    suspend fun createBranch(
        @Field("branch_name") branchName: String,
        @Field("mra_site_id") mraSiteId: String,
        @Field("contact_number") contactNumber: String,
        @Field("mra_terminal_id") mraTerminalId: String,
        @Field("activation_code") activationCode: String,
        @Field("org_id") orgId: Int
    ): Response<BranchResponse>

    /**
     * Decodes into the same BranchResponse type that syncOrgData and createBranch use, so one
     * model must fit all three payloads.
     */
    @FormUrlEncoded
    @POST("get_inventory.php")
    suspend fun getInventory(@Field("org_id") org_id: Int): Response<BranchResponse>

    // Fetch Product Master Lists
    @FormUrlEncoded
    @POST("processing/fetch_inventory.php")
    suspend fun getPosData(
        @Field("org_id") orgId: Int,
        @Field("branch_id") branchId: Int,
        @Field("user_id") userId: Int,
        @Field("last_sync") lastSync: String,
        @Field("terminal_id") terminalId: String = "MOBILE_POS"
    ): Response<PosDataResponse>

    /**
     * sales_json is a single string field, so the caller must serialize the sales to JSON first.
     * Form encoding then percent-encodes that JSON inside the body.
     */
    @FormUrlEncoded
    @POST("processing/process_bulk_sale.php")
    suspend fun syncSales(
        @Field("org_id") orgId: Int, @Field("branch_id") branchId: Int, @Field("sales_json") salesJson: String
    ): Response<ReceiptSyncResponse>

    /**
     * The Kotlin parameter syncDate is sent under the key "last_sync", and the string is passed to
     * the server exactly as given.
     */
    @FormUrlEncoded
    @POST("get_recent_sales.php")
    suspend fun getRecentSales(
        @Field("org_id") orgId: Int, @Field("branch_id") branchId: Int, @Field("last_sync") syncDate: String
    ): Response<ReceiptResponse>

    // --- POS SESSION MANAGEMENT ---
    @FormUrlEncoded
    @POST("processing/initialize_online_shift.php")
    suspend fun openShiftOnline(
        @Field("org_id") orgId: Int,
        @Field("branch_id") branchId: Int,
        @Field("terminal_id") terminalId: Int,
        @Field("user_id") userId: Int,
        @Field("opening_balance") openingBalance: Double,
        @Field("expected_cash") expectedCash: Double,
        @Field("status") status: String,
        @Field("session_key") sessionKey: String,
        @Field("terminal_signature") terminalSignature: String,
        @Field("opened_at") openedAt: String,
        @Field("is_offline_creation") isOfflineCreation: Int
    ): Response<ShiftCreationResponse>

    /**
     * Shares the pos/close_session.php path with the four-argument triggerTerminalLockdown. This
     * call sends a serialized CloseShiftRequest body, while that one sends form fields.
     */
    @POST("pos/close_session.php")
    suspend fun closePosSession(@Body request: CloseShiftRequest): Response<CloseShiftResponse>

    /**
     * The value serverSessionId goes out as "shift_id" and adminId as "handover_confirmed_by".
     * When the caller omits action, the form carries "verify_handover".
     */
    @FormUrlEncoded
    @POST("verify_handover.php")
    suspend fun submitShiftHandoverAudit(
        @Field("org_id") orgId: Int,
        @Field("shift_id") serverSessionId: Int,
        @Field("handover_status") handoverStatus: String,
        @Field("dispute_flag") disputeFlag: Int,
        @Field("handover_note") handoverNote: String,
        @Field("handover_confirmed_by") adminId: Int,
        @Field("action") action: String = "verify_handover"
    ): Response<StandardActionResponse>

    /**
     * terminal_id is an Int here, while getPosData sends terminal_id as a String, so each caller
     * must pass the type its method declares.
     */
    @FormUrlEncoded
    @POST("system/get_monitoring_metrics.php")
    suspend fun getMonitoringMetrics(
        @Field("org_id") orgId: Int,
        @Field("user_id") userId: Int,
        @Field("terminal_id") terminalId: Int
    ): Response<MonitoringMetricsResponse>

    /**
     * A call with exactly three arguments resolves to this overload, because Kotlin prefers the
     * candidate that needs no default values. That request goes to trigger_terminal_lockdown.php.
     */
    @FormUrlEncoded
    @POST("trigger_terminal_lockdown.php")
    suspend fun triggerTerminalLockdown(
        @Field("org_id") orgId: Int,
        @Field("terminal_id") terminalId: Int,
        @Field("reason") reason: String
    ): Response<StandardActionResponse>

    /**
     * Only a call that passes action explicitly selects this overload, which posts the form to
     * pos/close_session.php instead.
     */
    @FormUrlEncoded
    @POST("pos/close_session.php")
    suspend fun triggerTerminalLockdown(
        @Field("org_id") orgId: Int,
        @Field("terminal_id") terminalId: Int,
        @Field("reason") reason: String,
        @Field("action") action: String = "lock"
    ): Response<StandardActionResponse>

    /**
     * Returns a CashDropResponseWrapper. The requested amount is a Double written with its string
     * form, so 250.0 is sent as "250.0".
     */
    @FormUrlEncoded
    @POST("cash_drop/check_drops.php")
    suspend fun requestTerminalCashDrop(
        @Field("org_id") orgId: Int,
        @Field("terminal_id") terminalId: Int,
        @Field("session_id") sessionId: Int,
        @Field("amount") amount: Double,
        @Field("requester_id") requesterId: Int
    ): Response<CashDropResponseWrapper>

    /**
     * Returns the raw ResponseBody without decoding it. The body can be read only once and should
     * be closed after reading, or the connection is not released.
     */
    @FormUrlEncoded
    @POST("cash_drop/confirm_drop.php")
    suspend fun confirmCashDropHandover(
        @Field("org_id") orgId: Int,
        @Field("drop_id") dropId: Int,
        @Field("user_id") userId: Int
    ): Response<ResponseBody>

    /**
     * Also returns the raw ResponseBody, so the caller reads, parses and closes it just as with
     * confirmCashDropHandover.
     */
    @FormUrlEncoded
    @POST("cash_drop/complete_drop.php")
    suspend fun completeCashDropFinal(
        @Field("org_id") orgId: Int,
        @Field("drop_id") dropId: Int
    ): Response<ResponseBody>

    /**
     * Decodes into PosDataResponse, the same type as getPosData, so warehouse and branch inventory
     * share one response model.
     */
    @FormUrlEncoded
    @POST("warehouse/sync_warehouse.php")
    suspend fun getWarehouseInventory(
        @Field("org_id") orgId: Int,
        @Field("user_id") userId: Int,
        @Field("last_sync") lastSyncTimestamp: String
    ): Response<PosDataResponse>

    /**
     * Prices and quantities are typed as String, so the caller formats the numbers before the
     * call. The quantity is sent as "adjustment_qty".
     */
    @FormUrlEncoded
    @POST("warehouse/update_stock.php")
    suspend fun updateWarehouseStock(
        @Field("stock_id") stockId: Int,
        @Field("org_id") orgId: Int,
        @Field("admin_id") adminId: Int,
        @Field("product_name") name: String,
        @Field("product_code") code: String,
        @Field("site_id") siteId: String,
        @Field("category") category: String,
        @Field("uom") uom: String,
        @Field("buying_price") buyingPrice: String,
        @Field("barcode") barcode: String,
        @Field("adjustment_qty") qty: String
    ): Response<WarehouseResponse>

    /**
     * The response body must be a JSON array, because it decodes straight into a
     * List<ReceiptEntity>.
     */
    @FormUrlEncoded
    @POST("get_shift_receipts.php")
    suspend fun fetchRemoteShiftReceipts(
        @Field("org_id") orgId: Int,
        @Field("shift_token") shiftToken: String
    ): Response<List<ReceiptEntity>>

    /**
     * Also expects a top-level JSON array, here decoded into ServerShiftPayload items.
     */
    @FormUrlEncoded
    @POST("system/get_cashier_sessions.php")
    suspend fun fetchCashierSessions(
        @Field("org_id") orgId: Int,
        @Field("branch_id") branchId: Int,
        @Field("user_id") userId: Int
    ): Response<List<ServerShiftPayload>>

    /**
     * Each analytics method from here through getStaffPerformanceAnalysis returns its model
     * directly. An error status therefore throws HttpException rather than producing a value, and
     * each sends last_updated as given.
     */
    @FormUrlEncoded
    @POST("get_monthly_performance.php")
    suspend fun getMonthlyBranchPerformanceAnalysis(
        @Field("org_id") orgId: Int,
        @Field("last_updated") lastUpdated: String
    ): MonthlyMetricsDataState

    /**
     * The weekly variant of the monthly call, with the same two fields and throwing behaviour.
     */
    @FormUrlEncoded
    @POST("get_weekly_branch_performance.php")
    suspend fun getWeeklyBranchPerformanceAnalysis(
        @Field("org_id") orgId: Int,
        @Field("last_updated") lastUpdated: String
    ): WeeklyMetricsDataState

    /**
     * Sends the same fields as the monthly and weekly calls but decodes into
     * BranchMetricsDataState.
     */
    @FormUrlEncoded
    @POST("get_branch_performance.php")
    suspend fun getBranchPerformanceAnalysis(
        @Field("org_id") orgId: Int,
        @Field("last_updated") lastUpdated: String
    ): BranchMetricsDataState

    /**
     * Uses the same org_id and last_updated pair, decoding into ProfitMetricsDataState.
     */
    @FormUrlEncoded
    @POST("get_profit_analysis.php")
    suspend fun getProfitAnalysis(
        @Field("org_id") orgId: Int,
        @Field("last_updated") lastUpdated: String
    ): ProfitMetricsDataState

    /**
     * Adds a range_type string to the form, which reaches the server unchanged.
     */
    @FormUrlEncoded
    @POST("get_refund_history.php")
    suspend fun getRefundPerformanceAnalysis(
        @Field("org_id") orgId: Int,
        @Field("range_type") rangeType: String,
        @Field("last_updated") lastUpdated: String
    ): RefundMetricsDataState

    /**
     * Uses the same three fields as the refund call but decodes into StaffResponseModel.
     */
    @FormUrlEncoded
    @POST("get_staff_performance.php")
    suspend fun getStaffPerformanceAnalysis(
        @Field("org_id") orgId: Int,
        @Field("range_type") rangeType: String,
        @Field("last_updated") lastUpdated: String
    ): StaffResponseModel

    // ==========================================
    // UPDATE TERMINAL PIN
    // ==========================================
    @FormUrlEncoded
    @POST("log/update_terminal_pin.php")
    suspend fun updateTerminalPin(
        @Field("user_id") userId: Int,
        @Field("org_id") orgId: Int,
        @Field("new_pin") newPin: String
    ): Response<PinUpdateResponse>

    /**
     * sell_price is a Double written with its string form. 12.5 is sent as "12.5", but 10000000.0
     * becomes "1.0E7", so large prices reach the server in exponent notation.
     */
    @FormUrlEncoded
    @POST("update_branch_price.php")
    suspend fun updateBranchPrice(
        @Field("item_id") itemId: Int,
        @Field("stock_id") stockId: Int,
        @Field("branch_id") branchId: Int,
        @Field("org_id") orgId: Int,
        @Field("admin_id") adminId: Int,
        @Field("sell_price") sellPrice: Double
    ): Response<PosDataResponse>

    /**
     * A POST with no body parameters, for which Retrofit sends an empty request body.
     */
    @POST("get_system_policies.php")
    suspend fun getSystemPolicies(): Response<PolicyResponse>

    /**
     * The OnboardingRequest is serialized by the converter into the request body.
     */
    @POST("log/update_onboarding.php")
    suspend fun completeOnboarding(
        @Body request: OnboardingRequest
    ): Response<OnboardingResponse>

    // ==========================================
    // MERCHANT VERIFICATION (KYC) AGGREGATOR
    // ==========================================
    @Multipart
    @POST("log/process_merchant_verification.php")
    suspend fun uploadMerchantKyc(
        @Part("org_id") orgId: RequestBody,
        @Part("user_id") userId: RequestBody,
        @Part("primary_phone") primaryPhone: RequestBody,
        @Part("emergency_name") emergencyName: RequestBody,
        @Part("emergency_id") emergencyId: RequestBody,
        @Part("emergency_phone") emergencyPhone: RequestBody,
        @Part("emergency_relationship") emergencyRelationship: RequestBody,
        @Part("legal_disclosure_accepted") legalDisclosureAccepted: RequestBody,

        @Part certificateFile: MultipartBody.Part?,
        @Part identityFile: MultipartBody.Part,
        @Part faceFrontFile: MultipartBody.Part,
        @Part faceLeftFile: MultipartBody.Part,
        @Part faceRightFile: MultipartBody.Part,
        @Part faceWithIdFile: MultipartBody.Part,
        @Part locationFile: MultipartBody.Part
    ): Response<SimpleResponse>

    // --- WAREHOUSE INTEGRATION ENDPOINTS ---

    @Multipart
    @POST("warehouse/process_stock_entry.php")
    suspend fun submitStockEntry(
        @Part("org_id") orgId: String,
        @Part("admin_id") adminId: String,
        @Part("product_name") name: String,
        @Part("product_code") code: String,
        @Part("site_id") siteId: String,
        @Part("category") category: String,
        @Part("uom") uom: String,
        @Part("buying_price") buyingPrice: String,
        @Part("barcode") barcode: String,
        @Part("total_qty") qty: String,
        @Part("min_alert") alert: String,
        @Part("batch_code") batch: String,
        @Part("expiry_date") expiry: String,
        @Part image: MultipartBody.Part? = null
    ): Response<WarehouseResponse>

    /**
     * The target branch is identified by its name, not by an id. All numeric values are strings
     * the caller must format.
     */
    @FormUrlEncoded
    @POST("warehouse/process_branch_transfer.php")
    suspend fun submitBranchTransfer(
        @Field("org_id") orgId: String,
        @Field("warehouse_stock_id") stockId: String,
        @Field("branch_name") branchName: String,
        @Field("transfer_qty") qty: String,
        @Field("selling_price") sellPrice: String,
        @Field("min_alert") alert: String
    ): Response<WarehouseResponse>

    /**
     * Quantity and adjustment type both go out as free strings, and the notes travel in the form
     * body.
     */
    @FormUrlEncoded
    @POST("warehouse/submit_stock_adjustment.php")
    suspend fun submitStockAdjustment(
        @Field("org_id") orgId: String,
        @Field("stock_id") stockId: String,
        @Field("qty") qty: String,
        @Field("adjustment_type") adjustmentType: String,
        @Field("notes") notes: String
    ): Response<WarehouseResponse>

    /**
     * Records damage against a stock id and branch id. performed_by is a string, unlike the Int
     * user ids used elsewhere.
     */
    @FormUrlEncoded
    @POST("warehouse/submit_branch_damage.php")
    suspend fun submitBranchDamage(
        @Field("org_id") orgId: String,
        @Field("stock_id") stockId: String,
        @Field("branch_id") branchId: String,
        @Field("qty") qty: String,
        @Field("performed_by") performedBy: String,
        @Field("notes") notes: String
    ): Response<WarehouseResponse>

    /**
     * The query text is percent-encoded into the URL, so "a b" is sent as q=a%20b. The result must
     * be a JSON array of WarehouseItem.
     */
    @GET("warehouse/search_warehouse.php")
    suspend fun searchWarehouse(
        @Query("q") query: String,
        @Query("org_id") orgId: Int
    ): Response<List<WarehouseItem>>

    /**
     * sender_id travels apart from user_id, so the acting account and the target account can
     * differ. The status flags are plain Int values.
     */
    @FormUrlEncoded
    @POST("update_status.php")
    suspend fun updateUserStatus(
        @Field("user_id") userId: Int,
        @Field("sender_id") senderId: Int,
        @Field("org_id") orgId: Int,
        @Field("is_active") isActive: Int,
        @Field("is_suspended") isSuspended: Int)
    : Response<UserActionResponse>

    /**
     * Carries the same user_id and sender_id pair as updateUserStatus, here for removal.
     */
    @FormUrlEncoded
    @POST("delete_user.php")
    suspend fun deleteUser(
        @Field("user_id") userId: Int,
        @Field("org_id") orgId: Int,
        @Field("sender_id") senderId: Int
    ): Response<UserActionResponse>

    /**
     * A null branchId makes Retrofit omit the branch_id field entirely. featureIds is a single
     * string, so the caller joins the ids beforehand.
     */
    @FormUrlEncoded
    @POST("create_staff_user.php")
    suspend fun createStaffUser(
        @Field("org_id") orgId: Int,
        @Field("branch_id") branchId: Int?,
        @Field("full_name") fullName: String,
        @Field("email_or_phone") emailOrPhone: String,
        @Field("role_name") roleName: String,
        @Field("feature_ids") featureIds: String
    ): Response<CreateUserResponse>

    /**
     * The PIN is sent in the form body together with the org and user ids, and the result decodes
     * into PinVerifyResponse.
     */
    @FormUrlEncoded
    @POST("log/verify_manager_pin.php")
    suspend fun verifyManagerPin(
        @Field("pin") pin: String,
        @Field("org_id") orgId: Int,
        @Field("user_id") userId: Int
    ): Response<PinVerifyResponse>

    // ==========================================
    // SECTION: CENTRALIZED CUSTOMER CRM (SERVER SYNC)
    // ==========================================

    /**
     * Pushes local customer records to the server.
     * @param customers The customers to send.
     */
    @POST("sync/sync_customers.php")
    suspend fun syncCustomers(
        @Body customers: List<CustomerSyncRequest>
    ): Response<SyncResponseCustomer>

    /**
     * Retrieves all customers of an organization from the server.
     * @param orgId The organization whose customers are loaded.
     */
    @GET("sync/get_all_customers.php")
    suspend fun getAllServerCustomers(
        @Query("org_id") orgId: Int
    ): List<CustomerNetworkRemoteResponse>

    /**
     * Searches the server for customers of an organization.
     * @param orgId The organization to search in.
     */
    @GET("sync/search_customer.php")
    suspend fun searchServerCustomers(
        @Query("query") query: String,
        @Query("org_id") orgId: Int
    ): List<CustomerNetworkRemoteResponse>

    /**
     * Submits local customer links to the server.
     * @param links The links to send.
     */
    @POST("sync/sync_customer_links.php")
    suspend fun syncCustomerLinks(
        @Body links: List<CustomerLinkSyncRequest>
    ): Response<SyncResponseCustomer>

    // Looks up a user account on the server by e-mail; the list is empty when none matches.
    @GET("get_user_info.php")
    suspend fun getCloudUserInfo(@Query("email") email: String): Response<List<StaffNetworkData>>

    /**
     * Both passwords travel in the form-encoded body, not in the URL.
     */
    @FormUrlEncoded
    @POST("log/update_user_password.php")
    suspend fun updateUserPassword(
        @Field("user_id") userId: Int,
        @Field("current_password") currentPassword: String,
        @Field("new_password") newPassword: String
    ): Response<SimpleResponse>

    // ==========================================
    // SECTION: ORGANIZATION & MANAGER SECURITY CONTROLLERS
    // ==========================================

    /**
     * Updates the organization's currency and name.
     * @param requestedPhoneChange The phone number the user asks to change to.
     */
    @FormUrlEncoded
    @POST("log/update_org_settings.php")
    suspend fun updateOrganizationSettings(
        @Field("org_id") orgId: Int,
        @Field("user_id") userId: Int,
        @Field("currency") currency: String,
        @Field("org_name") orgName: String,
        @Field("requested_phone_change") requestedPhoneChange: String
    ): Response<SimpleResponse>

    /**
     * Sends the current and the new manager PIN to the server.
     */
    @FormUrlEncoded
    @POST("log/update_manager_pin.php")
    suspend fun updateManagerPin(
        @Field("org_id") orgId: Int,
        @Field("user_id") userId: Int,
        @Field("current_pin") currentPin: String,
        @Field("new_pin") newPin: String
    ): Response<SimpleResponse>

    // Terminal unlock
    @FormUrlEncoded
    @POST("log/unlock_pin.php")
    suspend fun unlockPin(
        @Field("user_id") userId: Int,
        @Field("pin") pin: String
    ): Response<UnlockPinResponse>

    // ==========================================
    // MERCHANT SUBSCRIPTION MONETIZATION LAYERS
    // ==========================================
    @FormUrlEncoded
    @POST("process_upgrade.php")
    suspend fun upgradeSubscription(
        @Field("org_id") orgId: Int,
        @Field("user_id") userId: Int,
        @Field("plan_id") planId: Int,
        @Field("payment_method") paymentMethod: String,
        @Field("payment_ref") paymentRef: String?
    ): Response<UpgradeResponse>

    /**
     * is_refunded is an Int, and the receipt is identified by its number string together with the
     * org and branch ids.
     */
    @FormUrlEncoded
    @POST("log/update_receipt_mutation.php")
    suspend fun syncReceiptMutation(
        @Field("receipt_number") receiptNumber: String,
        @Field("org_id") orgId: Int,
        @Field("branch_id") branchId: Int,
        @Field("is_refunded") isRefunded: Int,
        @Field("internal_note") internalNote: String
    ): Response<ReceiptMutationResponse>

}
