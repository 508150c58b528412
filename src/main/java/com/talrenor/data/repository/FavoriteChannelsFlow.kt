/*
 * Turns a flow of entity lists into a flow of domain channel lists by wrapping the caller's
 * collector.
 */
package com.talrenor.data.repository

import com.talrenor.data.local.db.entities.ChannelEntity
import com.talrenor.domain.model.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteChannelsFlow(
    private val source: Flow<List<ChannelEntity>>,
) : Flow<List<Channel>> {
    override suspend fun collect(collector: FlowCollector<List<Channel>>) {
        // Each collect call collects the source anew and maps every list the source emits.
        source.collect(FavoriteChannelsCollector(collector))
    }
}
