/*
 * Shows a list of Product entries in a RecyclerView, one product_item row each with an image, a
 * name and a description. Callers replace the whole list through products and get taps through
 * onItemClick.
 */
package com.talvalin.insurance.modules.appmain.activity.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.talvalin.insurance.R
import com.talvalin.insurance.modulebase.CommonViewHolder
import com.talvalin.insurance.modules.appmain.jsonbean.Product

class ProductAdapter : RecyclerView.Adapter<CommonViewHolder>() {
    /**
     * Assigning a new list redraws every row, but changing the same list in place triggers no
     * redraw.
     */
    var products: List<Product> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val viewType = 1

    /**
     * Defaults to a no-op, so taps before a handler is set do nothing.
     */
    var onItemClick: (Product) -> Unit = {}

    private var onItemSelect: (Product) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.product_item, parent, false)
        return CommonViewHolder(view).apply {
            // The listener is attached once per holder and reads the position when tapped, so a
            // recycled holder reports its current product; taps at NO_POSITION, as during removal,
            // are ignored.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick(products[adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        holder.itemView.run {
            // Views are looked up on each bind, and topicPic is parsed as a URI for the Fresco
            // view to load.
            val img  = findViewById<SimpleDraweeView>(R.id.img_p)
            img.setImageURI(Uri.parse(products[position].topicPic));

            val name  = findViewById<TextView>(R.id.ins_name)
            name.text = products[position].topicName;

            val ad  = findViewById<TextView>(R.id.ins_ad)
            ad.text = products[position].topicDes;
        }
    }
}
