package app.dashboard.bind
