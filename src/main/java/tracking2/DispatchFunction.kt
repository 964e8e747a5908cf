package tracking2
