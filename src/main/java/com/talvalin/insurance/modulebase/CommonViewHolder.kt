/*
 * A ViewHolder with no fields of its own; child views are reached through itemView.
 */
package com.talvalin.insurance.modulebase

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommonViewHolder(view: View) : RecyclerView.ViewHolder(view)
