package callbacks

import android.content.Context
import app.jalririx.admin.renraRenFileEnabledHandler
import app.jalririx.data.RenraRen
import app.jalririx.ui2.MainViewModel

/** A quick share's file switch (LazyItemsContent's share rows): the file of the given id on or off. */
typealias ShareCallback = (Long, Boolean) -> Unit

/** Kind 2: the switch of [share]'s files, written through the view model. */
fun ShareCallback(viewModel: MainViewModel, context: Context, share: RenraRen, kind: Int): ShareCallback =
    renraRenFileEnabledHandler(viewModel, context, share)
