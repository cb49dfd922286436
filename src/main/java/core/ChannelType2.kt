package core

typealias ChannelType2 = app.live2.LiveViewMode
