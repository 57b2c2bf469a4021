/*
 * Fetches app-link configuration for a token and publishes it as LiveData. A successful
 * AppLinksConfigurationModel goes to options, while an error event, another response type or a
 * stream error each post true to loading. Subscriptions are collected in a bag that is cleared
 * when the ViewModel is cleared.
 */
package app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.ApiCall.Companion.toResult

class LoginViewModel(private val repository: PageFetcher = PageFetcher()) : ViewModel(), CheckableScreen
{
    private val disposables = DisposableBag()

    private val mutableOptions = MutableLiveData<AppLinksConfigurationModel>()
    val options: LiveData<AppLinksConfigurationModel> get() = mutableOptions

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    fun loadAppLinks(token: String)
    {
        // The leading LoadingEvent is ignored. Both LiveData fields are updated with postValue,
        // which accepts values from any thread, including the scheduler results are observed on.
        repository.fetchPages(token).toResult().subscribeOn(ServiceLocator.secondary).observeOn(ServiceLocator.quaternary).subscribe({
            when (it)
            {
                is LoadingEvent -> Unit
                is SuccessEvent -> when (it.response)
                {
                    is AppLinksConfigurationModel -> mutableOptions.postValue(it.response as AppLinksConfigurationModel)
                    else -> mutableLoading.postValue(true)
                }
                is ErrorResult -> mutableLoading.postValue(true)
                else -> Unit
            }
        }, { mutableLoading.postValue(true) }).addTo(disposables)
    }

    override fun onCleared()
    {
        super.onCleared()
        disposables.clear()
    }
}
