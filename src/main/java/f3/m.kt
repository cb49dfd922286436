package f3

typealias m = com.bumptech.glide.manager.SupportRequestManagerFragment
