/*
 * Wraps a two-argument callback as a one-argument function. Kind 0 passes on a VideoEntity's id
 * and a Boolean, and any other kind passes on a String and a window-space Rect.
 */
package app.renraren

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import app.jalririx.data.VideoEntity

class SelectionCallback(val callback:(Any?,Any?)->Unit,val value:Any,val kind:Int):(Any)->Unit {
    override fun invoke(p1: Any) {
        if(kind==0){
            var entity = value as VideoEntity
            var bool = p1 as Boolean
            callback(entity.id,bool)
        }else{
            val type = value as String
            val layoutCoordinates = p1 as LayoutCoordinates
            val position = layoutCoordinates.positionInWindow()
            val size = layoutCoordinates.size
            // Position and size are both in pixels. A layout at (10, 20) that is 100 by 50 gives
            // Rect(10, 20, 110, 70).
            val rect = Rect(
                left = position.x,
                top = position.y,
                right = position.x + size.width,
                bottom = position.y + size.height
            )
            callback(type,rect)
        }
    }

}
