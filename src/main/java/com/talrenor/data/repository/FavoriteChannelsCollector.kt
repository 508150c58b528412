/*
 * Wraps a downstream collector so that each emitted list of channel entities reaches it as a list
 * of domain channels. Every channel is marked favorite, whatever the entity holds.
 */
package com.talrenor.data.repository

import com.talrenor.data.local.db.entities.ChannelEntity
import com.talrenor.domain.model.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteChannelsCollector(
    private val downstream: FlowCollector<List<Channel>>,
) : FlowCollector<List<ChannelEntity>> {
    override suspend fun emit(value: List<ChannelEntity>) =
        downstream.emit(
            value.map {
                // Fields are copied one for one. An empty entity list is passed on as an empty
                // list.
                Channel(
                    id = it.id,
                    name = it.name,
                    streamUrl = it.streamUrl,
                    logoUrl = it.logoUrl,
                    categoryId = it.categoryId,
                    isFavorite = true,
                )
            },
        )
}
