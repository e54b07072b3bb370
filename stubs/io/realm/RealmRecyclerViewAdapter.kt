// Stand-in for Realm's android-adapters io.realm.RealmRecyclerViewAdapter (Realm's core is native Android code that no JVM loads): refreshes after each committed write.
package io.realm

import androidx.recyclerview.widget.RecyclerView

abstract class RealmRecyclerViewAdapter<T : RealmModel, S : RecyclerView.ViewHolder>(
    private val data: OrderedRealmCollection<T>?,
    private val autoUpdate: Boolean
) : RecyclerView.Adapter<S>() {
    private val listener = Runnable { notifyDataSetChanged() }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        if (autoUpdate) (data as? RealmResults<*>)?.store?.addChangeListener(listener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (autoUpdate) (data as? RealmResults<*>)?.store?.removeChangeListener(listener)
    }
}
