/*
 * Plain view holder for banner items, left open for subclasses.
 */
package com.quaranor.zhaocaimao.view.banner

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class HappyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
