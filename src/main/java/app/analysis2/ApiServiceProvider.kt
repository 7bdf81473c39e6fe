/*
 * Supplies the BlockApi instance from SingletonProvider and serves as apiService's lazy
 * initializer.
 */
package app.analysis2

import app.block.api.BlockApi
import app.datasource.SingletonProvider

internal object ApiServiceProvider : () -> BlockApi {
    override fun invoke(): BlockApi {
        return SingletonProvider.getInstance(BlockApi::class.java)
    }
}
