/*
 * Shows one category as a collapsible list in a RecyclerView. Position 0 is a header with the
 * category name, plus an arrow when the category has children, and later positions are its child
 * categories in order. A single expanded flag drives the item count, the arrow image and which
 * rows exist. Tapping the arrow flips that flag and reports inserted or removed rows. Taps on the
 * header or a child row put the tapped category in the view's tag and forward the view to the
 * listeners passed in.
 */
package com.lanvelia.mymarket.eshopcategories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvelia.mymarket.R
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopCategory

class EshopCategoryDetailsAdapter(val eshopCategory: EshopCategory,
                                  private val headerClickListener: View.OnClickListener,
                                  private val itemClickListener: View.OnClickListener) : RecyclerView.Adapter<EshopCategoryDetailsAdapter.ViewHolder>() {

    /**
     * Starts true, so every child shows on first layout; only the arrow listener changes it.
     */
    private var isExpanded = true

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
            private val tvHeader = itemView.findViewById<TextView>(R.id.eshop_details_category_header_tv)
            private val ivArrow = itemView.findViewById<ImageView>(R.id.eshop_details_category_header_iv)

            /**
             * The tag is set inside the click lambda just before forwarding, so the outer listener
             * reads the category from the tapped view.
             */
            fun onBind(category: EshopCategory, expanded: Boolean, onArrowClickListener: View.OnClickListener, onHeaderClickListener: View.OnClickListener) {
                tvHeader.text = category.categoryName
                itemView.setOnClickListener {
                    it.tag = category
                    onHeaderClickListener.onClick(it)
                }

                // Without children the arrow is hidden, so such a header can never be collapsed.
                if (category.hasChildren()) {
                    ivArrow.visibility = View.VISIBLE
                    ivArrow.setOnClickListener { onArrowClickListener.onClick(it) }
                    // Down arrow while expanded, up arrow while collapsed.
                    if (expanded) {
                        ivArrow.setImageResource(R.drawable.arrow_down_blue)
                    } else {
                        ivArrow.setImageResource(R.drawable.arrow_up_blue)
                    }
                } else {
                    ivArrow.visibility = View.GONE
                }
            }
        }

        class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
            private val itemTextView = itemView.findViewById<TextView>(R.id.eshop_details_category_section_content_tv)
            private val parent = itemView.findViewById<LinearLayout>(R.id.eshop_details_category_section_parent)

            fun onBind(category: EshopCategory, itemClickListener: View.OnClickListener) {
                itemTextView.text = category.categoryName
                parent.setOnClickListener {
                    // The tag holds the child, not the parent category, so the item listener can
                    // tell which child was tapped.
                    it.tag = category
                    itemClickListener.onClick(it)
                }
            }
        }
    }

    // The header row, plus one row per child category while expanded.
    override fun getItemCount(): Int {
        return if (isExpanded) 1 + eshopCategory.childCategories.size else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            ViewHolder.HeaderViewHolder(inflater.inflate(R.layout.eshop_category_details_header, parent, false))
        } else {
            ViewHolder.ItemViewHolder(inflater.inflate(R.layout.eshop_category_details_section_content, parent, false))
        }
    }

    /**
     * Only position 0 is a header; every other position maps to child index position - 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.HeaderViewHolder -> holder.onBind(eshopCategory, isExpanded, onArrowClicked(),onHeaderClicked())
            is ViewHolder.ItemViewHolder -> {
                // Subtract one for the header, e.g. position 3 binds child index 2; item rows
                // exist only while expanded, since the count is 1 when collapsed.
                val subcategory = eshopCategory.childCategories[position - 1]
                holder.onBind(subcategory, onItemClicked())
            }
        }
    }

    /**
     * The flag flips before the notify calls, so the count already matches the new size: with 4
     * children, collapsing reports positions 1 to 4 removed as the count drops from 5 to 1.
     * Position 0 is marked changed in both branches so the header rebinds and swaps its arrow
     * image.
     */
    private fun onArrowClicked(): View.OnClickListener {
        return View.OnClickListener {
            isExpanded = !isExpanded
            if (isExpanded) {
                notifyItemRangeInserted(1, eshopCategory.childCategories.size)
                notifyItemChanged(0)
            } else {
                notifyItemRangeRemoved(1, eshopCategory.childCategories.size)
                notifyItemChanged(0)
            }
        }
    }

    /**
     * Both wrappers only forward to the constructor listeners; the category reaches them through
     * the view's tag, set by the view holder.
     */
    private fun onHeaderClicked(): View.OnClickListener {
        return View.OnClickListener {
            headerClickListener.onClick(it)
        }
    }

    private fun onItemClicked(): View.OnClickListener {
        return View.OnClickListener {
            itemClickListener.onClick(it)
        }
    }
}
