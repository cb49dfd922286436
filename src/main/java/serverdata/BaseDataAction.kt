/*
 * Common base type accepted by ServerDataApplier.launchActivity as the class to start.
 */
package serverdata

import app.dialog3.CommonButtonDialog

abstract class BaseDataAction : CommonButtonDialog()
