/*
 * Sits between the videos screen and VideoRepository, passing the Vimeo lookup straight through
 * and removing list entries that have no videoId.
 */
package br.com.ixnorio.igreja.videos

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class VideoViewModel(application: Application) : AndroidViewModel(application), AnkoLogger {

    var repository: VideoRepository = VideoRepository()

    fun getVideos(igrejaId: Int, callback: (List<Video>?) -> Unit) {
        repository.getVideos(igrejaId) {
            info("get Videos view model $it")
            // Null stays null. Three items with one null videoId yield two, and a list whose ids
            // are all null yields an empty list.
            callback(it?.filter { it.videoId != null })
        }
    }

    fun getVideoVimeoUrl(idVideo: String, callback: (String?) -> Unit) {
        repository.getVideoVimeoUrl(idVideo, callback)
    }
}
