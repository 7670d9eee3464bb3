package com.jaldevel.android.mvp.presentation.common.mapper

/**
 * An abstract mapper doing the bridge between a android UI model and an API model
 */
abstract class ViewModelMapper<ViewModel, Response> {

    /**
     * Map a collection os [Response]s into a list of [ViewModel]s
     */
    fun map(modelList: Collection<Response>): MutableList<ViewModel> {
        val list: MutableList<ViewModel> = mutableListOf()
        modelList.forEach {
            list.add(map(it))
        }
        // Returns a new mutable list in the input's iteration order. An empty collection yields an
        // empty list.
        return list.asIterable().toMutableList()
    }

    /**
     * Maps the given [Response] in the [ViewModel]
     * @param model the [Response] to be transformed
     */
    abstract fun map(model: Response): ViewModel

}
