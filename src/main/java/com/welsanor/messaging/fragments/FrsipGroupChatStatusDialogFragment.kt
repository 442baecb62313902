/*
 * Shows who has received and who has read one group-chat message, as a list of header and
 * participant rows, with a placeholder text when there are no rows. The fragment reads the room,
 * message and server identifiers from its arguments, builds its views in code and passes the
 * identifiers to an Adapter that observes the fragment's lifecycle. On each resume the adapter
 * loads the room and the message's status records on the IO dispatcher, turns them into grouped
 * rows and swaps them in on the main thread. It then listens for status database changes. On pause
 * it stops listening and cancels its coroutines, and it reports each new row list through a
 * listener that switches between placeholder and list.
 */
package com.welsanor.messaging.fragments

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import java.text.DateFormat
import java.util.Date
import unnamed.AppUtils
import unnamed.ChatMessageStore
import unnamed.CrosssiteContactStore
import unnamed.GroupChat
import unnamed.Logger
import unnamed.MessageStatusHelper
import unnamed.Participant2
import unnamed.ProfileStore
import unnamed.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FrsipGroupChatStatusDialogFragment : Fragment() {
    companion object {
        private const val ROOM_ID = "bundle_room_id"
        private const val MSG_ID = "bundle_message_id"
        private const val SERVER_NAME = "bundle_server_name"
        private const val TYPE = "bundle_message_type"

        /**
         * Returns an argument Bundle, not a fragment instance; the three strings it stores are the
         * ones onCreateView requires.
         */
        fun newInstance(serverName: String, roomId: String, messageId: String): Bundle {
            val args = Bundle()
            args.putString(SERVER_NAME, serverName)
            args.putString(ROOM_ID, roomId)
            args.putString(MSG_ID, messageId)
            args.putInt(TYPE, 1)
            return args
        }

        /**
         * code is what getItemViewType hands to RecyclerView and what onCreateViewHolder switches
         * on; INVALID(-1) is used for positions outside the list.
         */
        enum class ViewType(val code: Int) {
            HEADER(1), ITEM(2), INVALID(-1)
        }

        /**
         * Declaration order does not set display order; updateRoomInfo lists DELIVERED before READ
         * explicitly in typeOrder.
         */
        enum class StatusType {
            DELIVERED,
            READ
        }
    }

    private lateinit var mRootView: ViewGroup
    private lateinit var mEmptyPlaceHolderTextView: AppCompatTextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mRoomId: String
    private lateinit var mMsgId: String
    private lateinit var mServerName: String
    private lateinit var mAdapter: Adapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Each missing argument logs an error, finishes the host activity and returns null before
        // any view is built, so mAdapter may stay unassigned.
        mRoomId = arguments?.getString(ROOM_ID) ?: run {
            Logger.error("no mRoomId")
            requireActivity().finish()
            return null
        }
        mMsgId = arguments?.getString(MSG_ID) ?: run {
            Logger.error("no mMsgId")
            requireActivity().finish()
            return null
        }
        mServerName = arguments?.getString(SERVER_NAME) ?: run {
            Logger.error("no mServerName")
            requireActivity().finish()
            return null
        }
        val type = arguments?.getInt(TYPE, 1)
        // The Adapter adds itself as an observer of this lifecycle in its init block, so its
        // onResume and onPause handlers follow the fragment's.
        mAdapter = Adapter(requireContext(), mRoomId, mMsgId, mServerName, lifecycle)
        // The two views are read only when the listener runs from setItems, which happens after a
        // resume-triggered refresh, by which point both fields below have been assigned.
        mAdapter.setListener { data ->
            if (data.isEmpty()) {
                mEmptyPlaceHolderTextView.visibility = View.VISIBLE
                mRecyclerView.visibility = View.GONE
            } else {
                mEmptyPlaceHolderTextView.visibility = View.GONE
                mRecyclerView.visibility = View.VISIBLE
            }
        }

        mRecyclerView = RecyclerView(inflater.context)
        mRecyclerView.apply {
            layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        mEmptyPlaceHolderTextView = AppCompatTextView(inflater.context).apply {
            setText(R.string.message_status_group_status_empty_place_holder)
            textSize = 30f
            gravity = Gravity.CENTER
            ViewUtils.setTextColor(this, Color.BLACK)
        }

        // The placeholder is added after the list, so it draws on top; both start visible, and the
        // placeholder covers the list until the first setItems call sets their visibility.
        mRootView = FrameLayout(inflater.context).apply {
            addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(mEmptyPlaceHolderTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because onCreateView can return null before mAdapter is assigned, and touching an
        // unassigned lateinit property throws.
        if (::mAdapter.isInitialized) {
            lifecycle.removeObserver(mAdapter)
        }
    }

    /**
     * Header row: full-width text on a light gray background with 20dp horizontal and 10dp
     * vertical padding, converted to pixels through AppUtils.dpToPx.
     */
    class GroupChatStatusListHeader(context: Context) : AppCompatTextView(context) {
        companion object {
            /**
             * One LayoutParams object held in the companion and assigned to every header instance.
             */
            val LAYOUT_PARAMS = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        init {
            textSize = 20f
            gravity = Gravity.LEFT
            layoutParams = LAYOUT_PARAMS
            ViewUtils.setTextColor(this, Color.BLACK)
            ViewUtils.setBackgroundColor(this, ContextCompat.getColor(context, R.color.light_gray))
            val horizontalPadding = AppUtils.dpToPx(context, 20)
            val verticalPadding = AppUtils.dpToPx(context, 10)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
    }

    /**
     * Participant row: wrap-content text with 20dp horizontal and 13dp vertical padding and no
     * background of its own.
     */
    class GroupChatStatusListItem(context: Context) : AppCompatTextView(context) {
        companion object {
            val LAYOUT_PARAMS =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        init {
            textSize = 17f
            gravity = Gravity.LEFT
            layoutParams = LAYOUT_PARAMS
            ViewUtils.setTextColor(this, Color.BLACK)
            val horizontalPadding = AppUtils.dpToPx(context, 20)
            val verticalPadding = AppUtils.dpToPx(context, 13)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }
    }

    class ViewHolder(viewType: Int, view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds for every view made by onCreateViewHolder, since both row classes extend
         * AppCompatTextView.
         */
        val textView = itemView as AppCompatTextView
    }

    /**
     * timestamp is the delivered or read time in milliseconds, copied from a status record in
     * updateRoomInfo.
     */
    data class MessageStatusItem(val type: StatusType, val participant: Participant2, val timestamp: Long)

    class ListRow(
            val viewType: ViewType,
            val text: String? = null,
            val item: MessageStatusItem? = null
    ) {
        /**
         * check throws IllegalStateException for an empty string, so every HEADER row built this
         * way has non-empty text.
         */
        constructor(header: String) : this(ViewType.HEADER, header.also {
            check(it.isNotEmpty()) { "Header type must have a header String" }
        })
        /**
         * The row keeps only item; onBindViewHolder reads the participant from item.participant.
         */
        constructor(participant: Participant2, item: MessageStatusItem) : this(ViewType.ITEM, null, item)
    }

    class Adapter(
            private val context: Context,
            var roomId: String,
            var msgId: String,
            var serverName: String,
            private val owner: Lifecycle
    ) : RecyclerView.Adapter<ViewHolder>(), CoroutineScope, LifecycleObserver {

        private val job = Job()
        /**
         * Main dispatcher plus the adapter's job, so launch calls from onResume and the database
         * listener start on the main thread, where setItems and notifyDataSetChanged run.
         */
        override val coroutineContext: CoroutineContext by lazy {
            Dispatchers.Main + job
        }
        /**
         * One formatter and one mutable Date serve every row; the Date's time is overwritten right
         * before each format call.
         */
        private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        private val date = Date()
        /**
         * Read only in the debug log inside updateRoomInfo.
         */
        private val mSelf by lazy(LazyThreadSafetyMode.NONE) { ProfileStore.getUsername(context) }
        private val adapterScope = CoroutineScope(coroutineContext)
        private val backgroundScope = CoroutineScope(Dispatchers.IO + job)
        private val mChatDatabase by lazy { ChatMessageStore.getInstance(context) }

        private val mMessageStatusDB by lazy { MessageStatusHelper.getInstance(context) }
        /**
         * Calling updateRoomInfo with no arguments reuses the identifiers stored by the last call;
         * onResume makes that call before this listener is registered.
         */
        private val mDatabaseChangedListener: () -> Unit = {
            launch { updateRoomInfo() }
        }

        /**
         * Assigned at the start of each updateRoomInfo call and read as that method's default
         * arguments.
         */
        private lateinit var mRoomId: String
        private lateinit var mMsgId: String
        private lateinit var mServerName: String
        private lateinit var mChatRoom: GroupChat

        /**
         * Replaced as a whole by setItems and never changed in place, so getItemCount and
         * onBindViewHolder read one list between notifications.
         */
        private var listItems = listOf<ListRow>()
        private var dataSetChangeListener: ((List<ListRow>) -> Unit)? = null

        init {
            owner.addObserver(this)
        }

        fun setListener(listener: (List<ListRow>) -> Unit) {
            dataSetChangeListener = listener
        }

        /**
         * Does not notify RecyclerView itself; updateRoomInfo calls notifyDataSetChanged right
         * after.
         */
        fun setItems(items: List<ListRow>) {
            listItems = items
            dataSetChangeListener?.invoke(items)
        }

        fun registerListener() {
            mMessageStatusDB.addListener(mDatabaseChangedListener)
        }

        fun unregisterListener() {
            mMessageStatusDB.removeListener(mDatabaseChangedListener)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            Logger.debug("Adapter onPause")
            unregisterListener()
            // The adapter's own context, adapterScope and backgroundScope all share this job, so
            // cancelling its children stops every coroutine they started.
            job.cancelChildren()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // The refresh completes before registering, so database-triggered refreshes only start
            // once mRoomId, mMsgId and mServerName hold the constructor identifiers.
            launch {
                unregisterListener()
                updateRoomInfo(roomId, msgId, serverName)
                registerListener()
            }
        }

        override fun getItemCount() = listItems.size

        /**
         * A position past the end of listItems maps to INVALID, which onCreateViewHolder rejects
         * with an IllegalStateException.
         */
        override fun getItemViewType(position: Int): Int = listItems.getOrNull(position)?.viewType?.code
                ?: ViewType.INVALID.code

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = when (viewType) {
                ViewType.HEADER.code -> GroupChatStatusListHeader(parent.context)
                ViewType.ITEM.code -> GroupChatStatusListItem(parent.context)
                else -> throw IllegalStateException("unrecongnized viewtype: $viewType")
            }
            return ViewHolder(viewType, itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A position past the end of the current list leaves the holder unchanged.
            val listRow = listItems.getOrNull(position) ?: return
            when (listRow.viewType) {
                ViewType.HEADER -> {
                    holder.textView.text = listRow.text
                }
                ViewType.ITEM -> {
                    val listRowItem = listRow.item!!
                    // The callback may arrive after the holder has been rebound; comparing
                    // adapterPosition with the bound position drops the text in that case. The
                    // text reads as the resolved name, a colon, then the short date and time.
                    resolveName(context, listRowItem.participant) {
                        if (holder.adapterPosition == position) {
                            date.time = listRowItem.timestamp
                            val timeString = dateFormat.format(date)
                            holder.textView.text = "$it: $timeString"
                        }
                    }
                }
                ViewType.INVALID -> Unit
            }
        }

        fun resolveName(
                context: Context,
                participant: Participant2,
                callback: (String) -> Unit
        ) {
            // Cross-site participants are resolved through CrosssiteContactStore with the server
            // name mapped by DomainManager, and the name reaches the row only when the store calls
            // onError; other participants are resolved at once by the application's
            // resolveAddress.
            if (participant.isCrossSite(context)) {
                CrosssiteContactStore.resolveDisplayName(
                        context,
                        participant.user,
                        DomainManager.getDomainValue(context, participant.serverName),
                        object : CrosssiteContactStore.ErrorCallback {
                            override fun onError(name: String) {
                                callback(name)
                            }
                        }
                )
            } else {
                val name = (context.applicationContext as MessagingApplication)
                        .resolveAddress(participant.user)
                callback(name)
            }
        }

        /**
         * The identifiers are stored before any loading, so later calls with no arguments reuse
         * them.
         */
        suspend fun updateRoomInfo(
                roomId: String = mRoomId,
                msgId: String = mMsgId,
                serverName: String = mServerName
        ) {
            Logger.debug("updateRoomInfo, roomId:$roomId, msgId:$msgId, serverName:$serverName")
            mRoomId = roomId
            mMsgId = msgId
            mServerName = serverName

            // Loading and grouping run on the IO dispatcher with the adapter's job; the finished
            // list is returned to the caller's dispatcher, which is Main for launches from this
            // adapter.
            val listItems = withContext(backgroundScope.coroutineContext) {
                mChatRoom = mChatDatabase.loadMuc(mRoomId, mServerName)
                val participants = mChatRoom.participants
                // Status records of this message in group-chat mode.
                val statusList = mMessageStatusDB.queryStatuses(MessageStatusHelper.ChatType.GROUP_CHAT, msgId, null, true, -1, null)
                Logger.debug("updateRoomInfo, self:$mSelf, statusList size:${statusList.size}, ${statusList.joinToString {
                    "user: ${it.byUser} ${it.deliveryState}"
                }}")

                val start2 = System.nanoTime()
                val intermediateList = arrayListOf<MessageStatusItem>()

                for (status in statusList) {
                    val localList = arrayListOf<MessageStatusItem>()
                    // Records whose byUser matches no room participant are skipped; a record with
                    // both times yields two items, one in each group.
                    val remoteParty = participants.firstOrNull { it.user == status.byUser }
                    if (remoteParty != null) {
                        status.deliveredMillis?.let {
                            localList += MessageStatusItem(StatusType.DELIVERED, remoteParty, it)
                        }
                        status.readMillis?.let {
                            localList += MessageStatusItem(StatusType.READ, remoteParty, it)
                        }
                    }
                    intermediateList.addAll(localList)
                }

                // Within each type, items keep the order of the status records, and a key exists
                // only once an item of that type has been added.
                val intermediateGroupMap = mutableMapOf<StatusType, MutableList<MessageStatusItem>>()
                for (item in intermediateList) {
                    intermediateGroupMap.getOrPut(item.type) { mutableListOf() }.add(item)
                }

                // order by delivered, read
                val typeOrder = listOf(StatusType.DELIVERED, StatusType.READ)
                // The second term collects types missing from typeOrder; with the two enum values
                // both listed, it adds nothing.
                val orderedEntries = typeOrder.flatMap { type -> intermediateGroupMap.entries.filter { it.key == type } } +
                        intermediateGroupMap.entries.filter { it.key !in typeOrder }

                // each group becomes a header row followed by one row per status
                val listItems = orderedEntries.flatMap { (key, value) ->
                    if (value.isEmpty()) {
                        // getOrPut creates a list only while adding to it, so this branch guards a
                        // case the grouping above does not produce.
                        emptyList<ListRow>()
                    } else {
                        // Example: A delivered and read, B delivered only, C not a participant
                        // gives five rows: delivered header, A, B, read header, A.
                        val rows = arrayListOf(ListRow(buildHeaderText(key)))
                        value.mapTo(rows) { ListRow(it.participant, it) }
                        rows
                    }
                }
                // Elapsed time covers only the row building inside this block.
                Logger.info("approach 2 calculated, took: ${System.nanoTime() - start2} nanoseconds, list size:${listItems.size}")
                listItems

            }
            setItems(listItems)
            // UI data is refreshed on the main dispatcher right after setItems has swapped the list.
            notifyDataSetChanged()
        }

        /**
         * The when covers both enum values, so every header gets a string resource.
         */
        private fun buildHeaderText(status: StatusType): String = when(status) {
            StatusType.DELIVERED -> context.getString(R.string.group_chat_status_delivered_time)
            StatusType.READ -> context.getString(R.string.group_chat_status_read_time)
        }
    }
}
