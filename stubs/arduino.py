# Stand-in Arduino: python3 stubs/arduino.py PORT key=value... answers keys on localhost:PORT
import socket, sys
values = dict(a.split("=", 1) for a in sys.argv[2:])
server = socket.create_server(("localhost", int(sys.argv[1])))
print("listening", flush=True)
while True:
	conn, _ = server.accept()
	with conn, conn.makefile("rw") as f:
		f.write(values.get(f.readline().strip(), "") + "\n")
