/*
 * Lists every Theme constant in declaration order, one row each, and loads the constant's image
 * resource with Glide. Each row's position doubles as the index into Theme.values().
 */
package com.quatadex.familylifetree.ui.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.enums.Theme

class ThemeAdapter : RecyclerView.Adapter<ThemeAdapter.ViewHolder>() {

   var themeListener: OnThemeClickListener? = null

    interface OnThemeClickListener {
        fun onThemeClick(theme: Int?, position: Int, lastPosition: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val themeBg: ImageView = itemView.findViewById(R.id.bg_theme_image)
        /**
         * Glide loads the resource id into the row's image asynchronously and ties the request to
         * the item view.
         */
        fun bind(theme: Theme) {
            Glide.with(itemView)
                .load(theme.resId)
                .into(themeBg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_theme, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position N shows the Nth enum constant. The row count and order follow the enum, and
        // values() builds a new array on each call.
        holder.bind(Theme.values()[position])
        holder.itemView.setOnClickListener {
        }
    }

    override fun getItemCount() = Theme.values().size

}
