package app.ticket.ui
