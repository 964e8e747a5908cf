package ticketing
