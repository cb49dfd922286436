package app.fragment

/** The headless fragment Glide adds to each activity to follow its lifecycle. */
typealias InternalFragment = com.bumptech.glide.manager.SupportRequestManagerFragment
