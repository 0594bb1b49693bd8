/*
 * Shows each StoryDetails as a full story card in a RecyclerView, styled with stored theme values.
 * onCreateViewHolder inflates model_story_full and paints its background and bottom line once per
 * holder with the stored primary and accent colors. onBindViewHolder sets the story text, sources,
 * date, accent text color and font size on every bind. The context must be an Activity, because
 * binding casts it for DateFormatter.
 */
package com.soltador.dainikkatha.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.soltador.dainikkatha.R
import com.soltador.dainikkatha.model.StoryDetails
import com.soltador.dainikkatha.util.DateFormatter
import com.soltador.dainikkatha.util.PreferenceStore

/**
 * The adapter keeps the caller's list and reads it by index, so later changes to the list appear
 * only once the adapter is notified.
 */
class FullStoryAdapter(val items: ArrayList<StoryDetails>, val context: Context) :
    RecyclerView.Adapter<FullStoryAdapter.FullStoryHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FullStoryHolder, position: Int) {

        //color
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_story).setTextColor(Color.parseColor(PreferenceStore(context).getString("accentColor")))
        // Each stored color string goes through Color.parseColor, which throws
        // IllegalArgumentException if the value is not a parseable color.
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_story_source).setTextColor(Color.parseColor(PreferenceStore(context).getString("accentColor")))
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_pic_source).setTextColor(Color.parseColor(PreferenceStore(context).getString("accentColor")))

        //text
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_story).text = items[holder.adapterPosition].story
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_pic_source).text = items[holder.adapterPosition].picRef
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_story_source).text = items[holder.adapterPosition].storyRef
        // Only the story body takes the stored font size, and the float setter reads the stored
        // int as sp.
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_story).textSize = PreferenceStore(context).getInt("fontSize").toFloat()

        // The cast throws ClassCastException if the adapter was built with a non-Activity context.
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_story_date).text = DateFormatter.formatDate(context as Activity, items[holder.adapterPosition].date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FullStoryHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.model_story_full, parent, false)

        // These colors are applied only when a view is inflated, so a recycled holder keeps the
        // colors stored at that time.
        v.findViewById<View>(R.id.bottom_view_line).setBackgroundColor(Color.parseColor(PreferenceStore(context).getString("accentColor")))
        v.findViewById<LinearLayout>(R.id.ll_model_story_full).setBackgroundColor(Color.parseColor(PreferenceStore(context).getString("primaryColor")))

        return FullStoryHolder(v)
    }

    inner class FullStoryHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
    }
}
