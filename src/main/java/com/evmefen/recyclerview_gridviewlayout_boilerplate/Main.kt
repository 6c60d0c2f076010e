/*
 * Shows a four-column grid of twenty sample entries behind a loading indicator for four seconds.
 * onCreateView inflates the layout, and getItemList stores the RecyclerView in a field and gives
 * it a grid manager, data and adapter. The list is then hidden, and loadingIcon posts a delayed
 * task that swaps the indicator for the list. getItemList has to run first, because the visibility
 * calls go through that field.
 */
package com.evmefen.recyclerview_gridviewlayout_boilerplate

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmefen.recyclerview_gridviewlayout_boilerplate.adapter.Adapter
import com.evmefen.vietradio_evmefen.extension.SpanSizeManager
import com.evmefen.vietradio_evmefen.model.DataList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class Main : Fragment() {


    private var recyclerView: RecyclerView? = null
    private var adapter: Adapter? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var arrayList: ArrayList<DataList>? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, so detaching the adapter here stops it from
        // staying tied to a destroyed RecyclerView.
        recyclerView?.adapter = null
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View= inflater.inflate(R.layout.fragment_main, container, false)


        getItemList(view)
        // The list stays hidden until the delayed task in loadingIcon shows it, and INVISIBLE
        // keeps its layout space.
        recyclerView?.visibility=View.INVISIBLE

        loadingIcon()



        return view
    }

    // Create a list of users as ArrayList
    private fun setDataList(): ArrayList<DataList> {
        val arrayList: ArrayList<DataList> = ArrayList<DataList>()
        // Builds twenty entries named User1 to User20, and all of them share one drawable.
        for (i in 1..20) {
            arrayList.add(
                DataList(
                    R.drawable.icon,
                    "User" + i
                )
            )
        }
        return arrayList
    }


    // Loding the Icon
    private fun loadingIcon() {
        // After 4000 ms the task looks the indicator up through the fragment's current view, so
        // that lookup is skipped if the view is gone by then.
        Handler().postDelayed(
            {
                // setting the loding Icon to invisible..
                val myLoadingIcon: ProgressBar? = view?.findViewById(R.id.loadingIcon)
                myLoadingIcon?.visibility=View.INVISIBLE
                recyclerView?.visibility=View.VISIBLE
            },
            4000
        )
    }

    private fun getItemList(view: View){

       recyclerView = view.findViewById(R.id.recycler_view)
        gridLayoutManager = GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
        // The lookup decides how many of the four columns each position spans.
        gridLayoutManager?.setSpanSizeLookup(SpanSizeManager(4,2))
        recyclerView?.layoutManager = gridLayoutManager



        recyclerView?.setHasFixedSize(true)

        // No adapter is made while the fragment has no context, and arrayList is assigned here so
        // the !! below holds.
        arrayList = setDataList()

        // added data from arraylist to adapter class.
        adapter = context?.let { Adapter(it, arrayList!!) }


        // setting Adapter to RecyclerView.
        recyclerView?.adapter = adapter
    }



    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Main().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
