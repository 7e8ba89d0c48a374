/*
 * Fills one list row per MoreAppItem, reusing inflated rows through a ViewHolder kept in each
 * view's tag. Each row shows the app name and an image, either a drawable found by name or a URL
 * loaded with Picasso without its memory cache.
 */
package com.belveren.kidsjumblewordsgame

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.MemoryPolicy

class MoreApplicationAdapter

    (context: Context, private val layoutResourceId: Int, private val data: ArrayList<MoreAppItem>) : ArrayAdapter<MoreAppItem>(context, layoutResourceId, data) {
    private val resources: Resources

    init {
        this.resources = context.resources
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            val inflater = (context as Activity).layoutInflater
            convertView = inflater.inflate(layoutResourceId, parent, false)
            holder = ViewHolder()
            holder.textView = convertView!!.findViewById(R.id.MoreAppName)
            holder.imageView = convertView.findViewById(R.id.MoreAppScreen)
            convertView.tag = holder
        } else {
            // Works because every row this adapter inflates gets its holder stored in the tag.
            holder = convertView.tag as ViewHolder
        }
        val item = data[position]

        if (holder.textView != null)
        {
            holder.textView!!.text = item.appName
        }
        // Bundled images are drawable resource names, the others are loaded from their URL
        if (item.isLocalImage) {
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws
            // Resources.NotFoundException.
            val resourceId = resources.getIdentifier(item.image, "drawable", context.packageName)
            // A recycled row may still be loading a URL image, which would replace this one
            Picasso.get().cancelRequest(holder.imageView!!)
            holder.imageView!!.setImageDrawable(ContextCompat.getDrawable(context, resourceId))
        } else {
            val iconImage = Picasso.get().load(item.image)
            iconImage.memoryPolicy(MemoryPolicy.NO_CACHE)
            // Picasso drops any earlier request on this ImageView, so a recycled row shows only
            // its current URL.
            iconImage.into(holder.imageView)
        }
        return convertView
    }

    // Caches the row's child views so findViewById runs only when a row is inflated.
    class ViewHolder {
        var imageView: ImageView? = null
        var textView: TextView? = null
    }
}
