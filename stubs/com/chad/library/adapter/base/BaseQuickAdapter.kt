// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which no registry serves: a RecyclerView adapter
// over a data list with one item layout, an empty view, item and child click listeners, a DiffUtil refresh and a drag
// module; only the members the app calls.
package com.chad.library.adapter.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null,
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        private set

    lateinit var context: Context
        private set

    @LayoutRes
    private var emptyLayoutRes = 0
    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var diffCallback: DiffUtil.ItemCallback<T>? = null

    /** The drag module; only adapters that implement [DraggableModule] have one. */
    val draggableModule: BaseDraggableModule by lazy {
        check(this is DraggableModule) { "${javaClass.simpleName} does not implement DraggableModule" }
        BaseDraggableModule(this)
    }

    protected abstract fun convert(holder: VH, item: T)

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    private fun hasEmptyView() = emptyLayoutRes != 0 && data.isEmpty()

    override fun getItemCount(): Int = if (hasEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int): Int = if (hasEmptyView()) EMPTY_VIEW else getDefItemViewType(position)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
        if (this is DraggableModule) draggableModule.attachToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        if (viewType == EMPTY_VIEW) {
            return createBaseViewHolder(LayoutInflater.from(context).inflate(emptyLayoutRes, parent, false))
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, it, position)
        }
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, it, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType != EMPTY_VIEW) convert(holder, data[position])
    }

    /** The holder class named as the adapter's second type argument, made from the item view. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        var cls: Class<*>? = javaClass
        while (cls != null) {
            val type = cls.genericSuperclass
            if (type is ParameterizedType && type.rawType == BaseQuickAdapter::class.java) {
                val arg = type.actualTypeArguments[1]
                val raw = (if (arg is ParameterizedType) arg.rawType else arg) as? Class<*>
                if (raw != null && BaseViewHolder::class.java.isAssignableFrom(raw)) {
                    // Only a public constructor taking just a View is found, so an inner or
                    // non-public holder class throws here, whereas BRVAH also builds those.
                    return raw.getConstructor(View::class.java).newInstance(view) as VH
                }
            }
            cls = cls.superclass
        }
        return BaseViewHolder(view) as VH
    }

    fun getItem(position: Int): T = data[position]

    /** Replaces the data (a copy of [list], or nothing). */
    @SuppressLint("NotifyDataSetChanged")
    open fun setList(list: Collection<T>?) {
        // This swaps in a new list, so a list read from data before this call no longer follows
        // the adapter, whereas BRVAH clears its own list and refills it.
        data = list?.toMutableList() ?: arrayListOf()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(newData: Collection<T>) {
        val wasEmpty = hasEmptyView()
        data.addAll(newData)
        if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(data.size - newData.size, newData.size)
    }

    /** Shown as the only item while the data is empty. */
    @SuppressLint("NotifyDataSetChanged")
    fun setEmptyView(@LayoutRes layoutResId: Int) {
        emptyLayoutRes = layoutResId
        notifyDataSetChanged()
    }

    fun setDiffCallback(callback: DiffUtil.ItemCallback<T>) {
        diffCallback = callback
    }

    /** Replaces the data and tells the list only what changed, by the diff callback. */
    fun setDiffNewData(list: MutableList<T>?) {
        val callback = diffCallback ?: return setList(list)
        val old = data
        val new = list ?: arrayListOf()
        if (hasEmptyView() || (emptyLayoutRes != 0 && new.isEmpty())) return setList(new)
        // The diff is worked out on the calling thread and applied before this returns, whereas
        // BRVAH computes it on a background thread and applies it later.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = callback.areItemsTheSame(old[oldItemPosition]!!, new[newItemPosition]!!)
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = callback.areContentsTheSame(old[oldItemPosition]!!, new[newItemPosition]!!)
        })
        data = new
        result.dispatchUpdatesTo(this)
    }

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        childClickViewIds.addAll(viewIds.toList())
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}
