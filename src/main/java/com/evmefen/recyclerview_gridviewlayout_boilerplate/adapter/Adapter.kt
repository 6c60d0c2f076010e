/*
 * Binds a fixed list of cards to a RecyclerView. Each card is first filled from its local DataList
 * entry, then overwritten by fields read asynchronously from a Firestore document in the "stocks"
 * collection. onBindViewHolder picks the document id from the position. getListData performs the
 * read and fills the holder's views on success. getItemViewType decides which of two layouts
 * onCreateViewHolder inflates, and tapping a card replaces the activity's container with a Detail
 * fragment that receives the card's position.
 */
package com.evmefen.recyclerview_gridviewlayout_boilerplate.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.firestore.FirebaseFirestore
import com.evmefen.recyclerview_gridviewlayout_boilerplate.Detail
import com.evmefen.recyclerview_gridviewlayout_boilerplate.R
import com.evmefen.vietradio_evmefen.model.DataList

import java.time.LocalDate

/**
 * context is used by Glide and, when it is an Activity, is checked for destruction before a late
 * Firestore result touches views; arrayList's size is the item count.
 */
class Adapter(var context: Context, var arrayList: ArrayList<DataList>): RecyclerView.Adapter<Adapter.ItemHolder>() {


    /**
     * viewType comes from getItemViewType, so positions 0 and 1 (both type 0) inflate
     * list_item_main and every other position inflates list_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

        return if(viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_main, parent, false)
            ItemHolder(view)
        }else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item, parent, false)
            ItemHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * The local title and image are shown at once and the Firestore callback replaces them later;
     * positions above 20 match no branch, start no read and keep the local values.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        var listData = arrayList[position]
        val db = FirebaseFirestore.getInstance()

        var bundle = Bundle().apply {
            putInt("position", position)
        }
        // A new Detail is built on every bind, carrying this position under "position", and it is
        // the fragment the click listener shows.
        var detail = Detail()
        detail.arguments = bundle

        when (position) {
            0 -> getListData(db, "data1", holder)
            1 -> getListData(db, "data2", holder)
            2 -> getListData(db, "data3", holder)
            3 -> getListData(db, "data4", holder)
            4 -> getListData(db, "data5", holder)
            5 -> getListData(db, "data6", holder)
            6 -> getListData(db, "data7", holder)
            7 -> getListData(db, "data8", holder)
            8 -> getListData(db, "data9", holder)
            9 -> getListData(db, "data10", holder)
            10 -> getListData(db, "data11", holder)
            11 -> getListData(db, "data12", holder)
            12 -> getListData(db, "data13", holder)
            13 -> getListData(db, "data14", holder)
            14 -> getListData(db, "data15", holder)
            15 -> getListData(db, "data16", holder)
            16 -> getListData(db, "data17", holder)
            17 -> getListData(db, "data18", holder)
            18 -> getListData(db, "data19", holder)
            19 -> getListData(db, "data20", holder)
            20 -> getListData(db, "data21", holder)
        }
        // card_image holds a drawable resource id and must be non-null, or the !! throws during
        // binding.
        holder.cardImage?.setImageResource(listData.card_image!!)
        holder.cardTitle?.text = listData.card_title
        Log.d("test",holder.cardTitle?.text.toString())

        // The view's context is cast to AppCompatActivity, so the list must be hosted in one;
        // addToBackStack lets Back return from Detail to the list.
        holder.itemView.setOnClickListener { view ->
            var fragmentTransaction = (view.getContext() as AppCompatActivity).getSupportFragmentManager().beginTransaction()
            fragmentTransaction.replace(R.id.container, detail)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    fun getListData(db:FirebaseFirestore,document:String,holder:Adapter.ItemHolder){
        db.collection("stocks").document(document).get()
            .addOnSuccessListener { result ->
                // The screen may be gone by the time the read comes back (rotation, leaving the app).
                if ((context as? Activity)?.isDestroyed == true) return@addOnSuccessListener
                result?.let{
                    val data = it.data

                    // If the field is absent or the document has no data, toString is called on
                    // null and the view shows the text "null".
                    val imageUrlStr =  data?.get("image_url").toString()
                    val itemTitle =  data?.get("item_title").toString()
                    val distributerNameText = data?.get("distributer_name").toString()
                    val distributerPlaceText = data?.get("distributer_place").toString()
                    val distributerJobText = data?.get("distributer_job").toString()

                    // created_at is an ISO date such as "2024-01-05"; without one an item is not new.
                    val date = data?.get("created_at")?.let { LocalDate.parse(it.toString()) }
                    // placeholder entries can't be opened
                    if(itemTitle=="coming soon"){
                        // setOnClickListener in onBindViewHolder made the view clickable, and this
                        // runs afterwards in the callback, so the placeholder ends up not
                        // clickable.
                        holder.itemView.isClickable = false
                    }
                    holder.distributerName?.text = distributerNameText
                    holder.distributerPlace?.text = distributerPlaceText
                    holder.distributerJob?.text = distributerJobText
                    // An item is new when created_at is on or after today minus three days: with
                    // today as day 10 the threshold is day 7, so day 7 shows "(new)" and day 6
                    // hides the tag. INVISIBLE keeps the tag's space so the card layout does not
                    // shift.
                    if(date != null && date.compareTo(LocalDate.now().minusDays(3))>=0){
                        holder.itemTimeTag?.text="(new)"
                        holder.itemTimeTag?.visibility = View.VISIBLE
                    }else{
                        holder.itemTimeTag?.visibility = View.INVISIBLE
                    }
                    holder.cardTitle?.text = itemTitle
                    // The image_url picture is loaded by Glide over the local resource set in
                    // onBindViewHolder; the !! requires the layout to contain card_image.
                    Glide.with(context).load(imageUrlStr).into(holder.cardImage!!)

                }
            }
            .addOnFailureListener { exception ->
                Log.w("test", "Error getting documents.", exception)
            }
    }

    /**
     * Position 1 is mapped to 0, so positions 0 and 1 share type 0; position 2 returns 2, which
     * onCreateViewHolder treats like any nonzero type and gives list_item.
     */
    override fun getItemViewType(position: Int): Int {
        if(position==1){
            return 0
        }else{
            return position
        }

    }
    /**
     * Each view is looked up once per holder. The fields are nullable because findViewById returns
     * null when the inflated layout lacks that id, and the ?. calls then skip that view.
     */
    class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var cardImage: ImageView?= itemView.findViewById(R.id.card_image)
        var cardTitle: TextView? = itemView.findViewById(R.id.card_title)
        var itemTimeTag: TextView? = itemView.findViewById(R.id.item_time_tag)
        var distributerName: TextView? = itemView.findViewById(R.id.distributer_name)
        var distributerPlace: TextView? = itemView.findViewById(R.id.distributer_place)
        var distributerJob: TextView? = itemView.findViewById(R.id.distributer_job)

    }
}
