/*
 * Lists stories as tappable cards with a picture, title, date and a "new" badge. Tapping a card
 * opens StoryRead for that story. onCreateViewHolder colors each card once, and onBindViewHolder
 * fills it for the current item. The holder's click listener copies the item's fields into a map
 * that is passed as the "data" extra. The context must be an Activity, because the date formatting
 * and the transition both cast it.
 */
package com.soltador.dainikkatha.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soltador.dainikkatha.R
import com.soltador.dainikkatha.activities.StoryRead
import com.soltador.dainikkatha.model.StoryDetails
import com.soltador.dainikkatha.util.AttrResolver
import com.soltador.dainikkatha.util.DateFormatter
import com.soltador.dainikkatha.util.PreferenceStore

class StoryAdapter(val items: ArrayList<StoryDetails>, val context: Context) : RecyclerView.Adapter<StoryAdapter.StoryHolder>() {

    override fun onBindViewHolder(holder: StoryHolder, position: Int) {

        //pic
        try {
            // Exceptions thrown while Glide sets up the request are swallowed, so binding goes on
            // without a picture.
            Glide.with(context)
                .load(items[holder.adapterPosition].pic)
                .into(holder.rootView.findViewById<AppCompatImageView>(R.id.iv_model_story))
        } catch (e: Exception) {
            // image load failures are ignored
        }

        //title
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_model_story_title).setTextColor(Color.parseColor(PreferenceStore(context).getString("accentColor")))
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_model_story_title).text = items[holder.adapterPosition].title

        //date
        holder.rootView.findViewById<AppCompatTextView>(R.id.tv_model_story_date).text = DateFormatter.formatDate(context as Activity, items[holder.adapterPosition].date)

        //new/old
        if (items[holder.adapterPosition].isNew) {
            holder.rootView.findViewById<CardView>(R.id.cv_new).visibility = View.VISIBLE
        } else {
            holder.rootView.findViewById<CardView>(R.id.cv_new).visibility = View.GONE
        }

        // A new listener is set on every bind. It reads adapterPosition only when tapped, so it
        // opens the item the holder shows at that moment.
        holder.rootView.findViewById<CardView>(R.id.cv_story_model).setOnClickListener(holder.StoryClickListener())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.model_story, parent, false)

        // The card color is set once per inflated view, not on every bind.
        v.findViewById<CardView>(R.id.cv_story_model).setCardBackgroundColor(Color.parseColor(PreferenceStore(context).getString("primaryColor")))

        val rl = v.findViewById<RelativeLayout>(R.id.rl)
        rl.setBackgroundResource(AttrResolver.getSelectableBackground(context))

        return StoryHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class StoryHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        inner class StoryClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // isNew is not copied. The receiving screen must read these exact string keys. A
                // HashMap is Serializable, so putExtra stores it as a Serializable extra.
                val info = hashMapOf(
                    "id" to items[adapterPosition].id,
                    "title" to items[adapterPosition].title,
                    "pic" to items[adapterPosition].pic,
                    "pic_ref" to items[adapterPosition].picRef,
                    "story_ref" to items[adapterPosition].storyRef,
                    "date" to items[adapterPosition].date,
                    "story" to items[adapterPosition].story
                )
                val intent = Intent(context, StoryRead::class.java)
                intent.putExtra("data", info)
                // The transition is overridden right after startActivity so the slide animation
                // applies to this launch.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
            }
        }
    }
}
