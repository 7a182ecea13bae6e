/*
 * Registers the app's list-item holder classes on a SugarAdapter.Builder, then builds an adapter
 * whose dispatcher picks a holder for each HomeItemBean. SugarAdapterFactory chains the two
 * extensions: holders are registered first, and build() plus the dispatcher follow. The dispatcher
 * tries the item's type string first. It then tries the cardType of the wrapped payload when that
 * payload is a FeedItemDataBean or a HomeFeedItemBean. MainEmptyHolder is the fallback.
 */
@file:JvmName("SugarAdapterFactoryKt")

package com.quaranor.zhaocaimao.view

import com.quaranor.zhaocaimao.model.FeedItemDataBean
import com.quaranor.zhaocaimao.model.HomeFeedItemBean
import com.quaranor.zhaocaimao.model.HomeItemBean
import com.quaranor.zhaocaimao.ui.base.FootNoDataHolder
import com.quaranor.zhaocaimao.ui.home.holder.HomeBannerHolder
import com.quaranor.zhaocaimao.ui.home.holder.HomeCategoryHolder
import com.quaranor.zhaocaimao.ui.home.holder.HomeFeedHolder
import com.quaranor.zhaocaimao.ui.home.holder.HomeImageAreaHolder
import com.quaranor.zhaocaimao.ui.home.holder.MainEmptyHolder
import com.quaranor.zhaocaimao.ui.home.holder.MainTitleHolder
import com.quaranor.zhaocaimao.ui.home.holder.TitleImageHolder
import com.quaranor.zhaocaimao.ui.message.MessageListItemHolder
import com.quaranor.zhaocaimao.ui.message.MessageListItemHolder2
import com.quaranor.zhaocaimao.ui.message.MessageListItemHolder3
import com.quaranor.zhaocaimao.ui.message.MessageListItemHolder4
import com.quaranor.zhaocaimao.ui.message.MessageMoreHolder
import com.quaranor.zhaocaimao.view.sugaradapter.SugarAdapter
import com.quaranor.zhaocaimao.view.sugaradapter.SugarHolder

fun SugarAdapter.Builder.makeAdapterBuild(): SugarAdapter.Builder{
   // Registers thirteen holder classes. The dispatcher below returns all of them except
   // FootNoDataHolder.
   return this.add(MainTitleHolder::class.java).add(MainEmptyHolder::class.java)
        .add(HomeCategoryHolder::class.java).add(HomeBannerHolder::class.java).add(HomeImageAreaHolder::class.java)
        .add(HomeFeedHolder::class.java).add(FootNoDataHolder::class.java).add(TitleImageHolder::class.java)
        .add(MessageListItemHolder::class.java).add(MessageListItemHolder2::class.java).add(MessageListItemHolder3::class.java)
       .add(MessageListItemHolder4::class.java).add(MessageMoreHolder::class.java)
}

@Suppress("UNCHECKED_CAST")
fun SugarAdapter.Builder.adapterBuild(): SugarAdapter{
    // The dispatcher is registered under HomeItemBean::class.java, so it chooses holders only for
    // items of that class.
    return this.build().addDispatcher(HomeItemBean::class.java,object : SugarAdapter.Dispatcher<HomeItemBean>() {
        override fun dispatch(data: HomeItemBean): Class<out SugarHolder<*>> {
            // type takes priority over the payload. An item with type "more" gets
            // MessageMoreHolder even when any holds a FeedItemDataBean with another cardType.
            // Types not listed here fall through to the checks below.
            when (data.type) {
                "MainTitleHolder" -> return MainTitleHolder::class.java
                "TitleImageHolder" -> return TitleImageHolder::class.java
                "HomeFeedHolder" -> return HomeFeedHolder::class.java
                "HomeBannerHolder" -> return HomeBannerHolder::class.java
                "HomeCategoryHolder" -> return HomeCategoryHolder::class.java
                "more" -> return MessageMoreHolder::class.java
                "HomeImageAreaHolder"  -> return HomeImageAreaHolder::class.java
            }
            // For a FeedItemDataBean, an unknown or null cardType falls through to the later
            // checks and ends at MainEmptyHolder. "systemCardType" and "messageType" both map to
            // MessageListItemHolder.
            if(data.any is FeedItemDataBean ){
                data.any.cardType?.let {
                    when(it){
                        "systemCardType" -> return MessageListItemHolder::class.java
                        "auditCardType" -> return MessageListItemHolder2::class.java
                        "serviceNotice" -> return MessageListItemHolder3::class.java
                        "messageType" -> return MessageListItemHolder::class.java
                        "zcmCoinNotice" -> return MessageListItemHolder4::class.java
                        "messageMore"-> return MessageMoreHolder::class.java
                        else -> {}
                    }
                }
            }
            // Uses the same mapping as above, except that an unknown cardType returns
            // MainEmptyHolder here directly. A null cardType skips let and reaches the final
            // return.
            if(data.any is HomeFeedItemBean){
                data.any.cardType?.let {
                    when(it){
                        "systemCardType" -> return MessageListItemHolder::class.java
                        "auditCardType" -> return MessageListItemHolder2::class.java
                        "serviceNotice" -> return MessageListItemHolder3::class.java
                        "messageType" -> return MessageListItemHolder::class.java
                        "zcmCoinNotice" -> return MessageListItemHolder4::class.java
                        "messageMore"-> return MessageMoreHolder::class.java
                        else -> return MainEmptyHolder::class.java
                    }
                }
            }
            // Fallback for an item whose type is not listed and whose payload is neither bean
            // class, or whose cardType matched nothing.
            return MainEmptyHolder::class.java
        }
    })
}
